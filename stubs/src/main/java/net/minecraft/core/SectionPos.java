// Stand-in for Minecraft: SectionPos, 16-block section coordinates.
package net.minecraft.core;

public final class SectionPos {
	private SectionPos() {
	}

	public static int blockToSectionCoord(int blockCoord) {
		return blockCoord >> 4;
	}

	public static int blockToSectionCoord(double blockCoord) {
		return blockToSectionCoord((int) Math.floor(blockCoord));
	}
}
