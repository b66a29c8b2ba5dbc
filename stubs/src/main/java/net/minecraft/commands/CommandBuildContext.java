// Stand-in for Minecraft: CommandBuildContext.
package net.minecraft.commands;

public class CommandBuildContext {
}
