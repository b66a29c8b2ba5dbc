// Stand-in for Minecraft: EntityArgument.
package net.minecraft.commands.arguments;

public class EntityArgument {
}
