// Stand-in for Minecraft: DimensionArgument.
package net.minecraft.commands.arguments;

public class DimensionArgument {
}
