// Stand-in for Minecraft: ResourceLocationArgument.
package net.minecraft.commands.arguments;

public class ResourceLocationArgument {
}
