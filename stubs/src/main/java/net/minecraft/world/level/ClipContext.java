// Stand-in for Minecraft: ClipContext.
package net.minecraft.world.level;

public class ClipContext {
	public static class Block {
	}
	public static class Fluid {
	}
}
