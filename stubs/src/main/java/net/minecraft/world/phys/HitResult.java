// Stand-in for Minecraft: HitResult.
package net.minecraft.world.phys;

public class HitResult {
	public static class Type {
	}
}
