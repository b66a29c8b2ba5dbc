// Stand-in for Minecraft: QuartPos, 4-block biome cell coordinates.
package net.minecraft.core;

public final class QuartPos {
	private QuartPos() {
	}

	public static int fromBlock(int blockCoord) {
		return blockCoord >> 2;
	}
}
