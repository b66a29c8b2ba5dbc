// Stand-in for Sable: SubLevelAssemblyHelper, gathering connected blocks and making a sub-level of them.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class SubLevelAssemblyHelper {
	private SubLevelAssemblyHelper() {
	}

	/**
	 * Flood-fills the non-air blocks connected to origin through their faces, following a step only
	 * where the filter allows it; stops with TOO_MANY_BLOCKS past maxBlocks.
	 */
	public static GatherResult gatherConnectedBlocks(BlockPos origin, ServerLevel level, int maxBlocks, ConnectionFilter filter) {
		BlockState start = level.getBlockState(origin);
		if (start.isAir()) {
			return new GatherResult(GatherResult.State.NO_BLOCKS, null, null);
		}
		Set<BlockPos> blocks = new LinkedHashSet<>();
		Deque<BlockPos> open = new ArrayDeque<>();
		blocks.add(origin.immutable());
		open.add(origin.immutable());
		int minX = origin.getX(), minY = origin.getY(), minZ = origin.getZ();
		int maxX = minX, maxY = minY, maxZ = minZ;
		while (!open.isEmpty()) {
			BlockPos from = open.poll();
			BlockState fromState = level.getBlockState(from);
			for (Direction face : Direction.values()) {
				BlockPos to = from.relative(face);
				if (blocks.contains(to)) {
					continue;
				}
				BlockState toState = level.getBlockState(to);
				if (toState.isAir() || !filter.test(from, fromState, to, toState, face)) {
					continue;
				}
				if (blocks.size() >= maxBlocks) {
					return new GatherResult(GatherResult.State.TOO_MANY_BLOCKS, null, null);
				}
				blocks.add(to);
				open.add(to);
				minX = Math.min(minX, to.getX());
				minY = Math.min(minY, to.getY());
				minZ = Math.min(minZ, to.getZ());
				maxX = Math.max(maxX, to.getX());
				maxY = Math.max(maxY, to.getY());
				maxZ = Math.max(maxZ, to.getZ());
			}
		}
		return new GatherResult(GatherResult.State.SUCCESS, blocks, new BoundingBox3i(minX, minY, minZ, maxX, maxY, maxZ));
	}

	/**
	 * Makes a sub-level of the gathered blocks. The blocks stay where they are (they are the plot here),
	 * the anchor is the plot's centre block, and the pose starts as the identity placement.
	 */
	public static ServerSubLevel assembleBlocks(ServerLevel level, BlockPos anchor, Collection<BlockPos> blocks, BoundingBox3ic bounds) {
		Vector3d centre = new Vector3d(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5);
		ServerSubLevel subLevel = SubLevelContainer.getContainer(level).createSubLevel(UUID.randomUUID(), null, anchor.immutable(), blocks,
				new Pose3d(centre, new Quaterniond(), centre));
		if (subLevel == null) {
			throw new IllegalStateException("No free plot for a new sub-level in " + level);
		}
		return subLevel;
	}

	@FunctionalInterface
	public interface ConnectionFilter {
		boolean test(BlockPos fromPos, BlockState fromState, BlockPos toPos, BlockState toState, Direction face);
	}

	public record GatherResult(State assemblyState, @Nullable Set<BlockPos> blocks, @Nullable BoundingBox3i boundingBox) {
		public enum State {
			SUCCESS, TOO_MANY_BLOCKS, NO_BLOCKS
		}
	}
}
