// Stand-in for Minecraft: ResourceOrTagKeyArgument.
package net.minecraft.commands.arguments;

public class ResourceOrTagKeyArgument {
	public static class Result<T> {
	}
}
