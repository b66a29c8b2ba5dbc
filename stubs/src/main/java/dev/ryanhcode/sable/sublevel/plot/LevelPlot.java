// Stand-in for Sable: LevelPlot, the blocks a sub-level is made of (kept where they were assembled).
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelPlot {
	/** The plot's slot in its container's grid (x, z). */
	public final ChunkPos plotPos;
	private final Level level;
	private final BlockPos centerBlock;
	private BoundingBox3ic bounds;

	public LevelPlot(Level level, ChunkPos plotPos, BlockPos centerBlock, BoundingBox3ic bounds) {
		this.level = level;
		this.plotPos = plotPos;
		this.centerBlock = centerBlock;
		this.bounds = new BoundingBox3i(bounds.minX(), bounds.minY(), bounds.minZ(), bounds.maxX(), bounds.maxY(), bounds.maxZ());
	}

	public BlockPos getCenterBlock() {
		return centerBlock;
	}

	public BoundingBox3ic getBoundingBox() {
		return bounds;
	}

	public boolean contains(BlockPos pos) {
		return bounds.contains(pos.getX(), pos.getY(), pos.getZ());
	}

	/** The block entities in the plot that act on the sub-level. */
	public Iterable<BlockEntitySubLevelActor> getBlockEntityActors() {
		List<BlockEntitySubLevelActor> actors = new ArrayList<>();
		for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(bounds.minX(), bounds.minY(), bounds.minZ()),
				new BlockPos(bounds.maxX(), bounds.maxY(), bounds.maxZ()))) {
			if (level.getBlockEntity(pos) instanceof BlockEntitySubLevelActor actor) {
				actors.add(actor);
			}
		}
		return actors;
	}
}
