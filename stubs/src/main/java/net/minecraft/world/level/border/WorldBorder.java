// Stand-in for Minecraft: WorldBorder, the square a world's play area is limited to.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
	private final double centerX = 0;
	private final double centerZ = 0;
	private final double size = 5.9999968E7;

	public boolean isWithinBounds(double x, double z) {
		double half = size / 2;
		return x >= centerX - half && x < centerX + half && z >= centerZ - half && z < centerZ + half;
	}

	public boolean isWithinBounds(BlockPos pos) {
		double half = size / 2;
		return pos.getX() + 1 > centerX - half && pos.getX() < centerX + half
				&& pos.getZ() + 1 > centerZ - half && pos.getZ() < centerZ + half;
	}
}
