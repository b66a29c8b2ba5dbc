// Stand-in for Minecraft: ResourceOrTagArgument.
package net.minecraft.commands.arguments;

public class ResourceOrTagArgument {
	public static class Result<T> {
	}
}
