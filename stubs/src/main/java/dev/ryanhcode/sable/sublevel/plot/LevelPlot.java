// Stand-in for Sable: LevelPlot, the blocks a sub-level is made of (kept where they were assembled) and the region they span.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelPlot {
	/** The plot's slot in its container's grid (x, z). */
	public final ChunkPos plotPos;
	private final Level level;
	private final BlockPos centerBlock;
	private final Set<BlockPos> blocks;
	private final BoundingBox3ic bounds;

	public LevelPlot(Level level, ChunkPos plotPos, BlockPos centerBlock, Collection<BlockPos> blocks) {
		if (blocks.isEmpty()) {
			throw new IllegalArgumentException("A plot needs blocks");
		}
		this.level = level;
		this.plotPos = plotPos;
		this.centerBlock = centerBlock;
		Set<BlockPos> copy = new LinkedHashSet<>();
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
		for (BlockPos pos : blocks) {
			copy.add(pos.immutable());
			minX = Math.min(minX, pos.getX());
			minY = Math.min(minY, pos.getY());
			minZ = Math.min(minZ, pos.getZ());
			maxX = Math.max(maxX, pos.getX());
			maxY = Math.max(maxY, pos.getY());
			maxZ = Math.max(maxZ, pos.getZ());
		}
		this.blocks = Collections.unmodifiableSet(copy);
		this.bounds = new BoundingBox3i(minX, minY, minZ, maxX, maxY, maxZ);
	}

	public BlockPos getCenterBlock() {
		return centerBlock;
	}

	public BoundingBox3ic getBoundingBox() {
		return bounds;
	}

	/** The positions that belong to the plot. */
	public Set<BlockPos> getBlocks() {
		return blocks;
	}

	/** Whether the position lies in the plot's region (its bounds), air inside the hull included. */
	public boolean contains(BlockPos pos) {
		return bounds.contains(pos.getX(), pos.getY(), pos.getZ());
	}

	/** The block entities in the plot that act on the sub-level. */
	public Iterable<BlockEntitySubLevelActor> getBlockEntityActors() {
		List<BlockEntitySubLevelActor> actors = new ArrayList<>();
		for (BlockPos pos : blocks) {
			if (level.getBlockEntity(pos) instanceof BlockEntitySubLevelActor actor) {
				actors.add(actor);
			}
		}
		return actors;
	}
}
