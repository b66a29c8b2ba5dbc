// Stand-in for Minecraft: LevelReader, read access to a world's blocks and loaded chunks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
	boolean hasChunk(int chunkX, int chunkZ);

	boolean isClientSide();

	RegistryAccess registryAccess();

	default int getSeaLevel() {
		return 63;
	}

	default boolean hasChunkAt(BlockPos pos) {
		return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
	}

	/** One above the highest block of the column that counts for the heightmap type (the world bottom if none). */
	default int getHeight(Heightmap.Types type, int x, int z) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
			BlockState state = getBlockState(pos.set(x, y, z));
			boolean counts = type == Heightmap.Types.MOTION_BLOCKING
					? !state.getCollisionShape(this, pos).isEmpty() || !state.getFluidState().isEmpty()
					: !state.isAir();
			if (counts) return y + 1;
		}
		return getMinBuildHeight();
	}

	default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
		return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
	}

	/** Nothing but air above the position. */
	default boolean canSeeSky(BlockPos pos) {
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int y = pos.getY(); y < getMaxBuildHeight(); y++) {
			if (!getBlockState(cursor.set(pos.getX(), y, pos.getZ())).isAir()) return false;
		}
		return true;
	}

	default boolean isEmptyBlock(BlockPos pos) {
		return getBlockState(pos).isAir();
	}
}
