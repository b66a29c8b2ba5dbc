// Stand-in for Minecraft: EntityAnchorArgument.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
	public static class Anchor {
	}
}
