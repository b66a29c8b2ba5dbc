// Stand-in for Sable: ServerSubLevelContainer, a server level's sub-levels.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector2i;

public class ServerSubLevelContainer extends SubLevelContainer {
	private final Map<UUID, ServerSubLevel> subLevels = new LinkedHashMap<>();

	public ServerSubLevelContainer(ServerLevel level) {
		super(level);
	}

	@Override
	public ServerLevel getLevel() {
		return (ServerLevel) super.getLevel();
	}

	@Nullable
	@Override
	public ServerSubLevel getSubLevel(int x, int y) {
		for (ServerSubLevel subLevel : subLevels.values()) {
			ChunkPos plot = subLevel.getPlot().plotPos;
			if (plot.x - getOrigin().x == x && plot.z - getOrigin().y == y) {
				return subLevel;
			}
		}
		return null;
	}

	@Nullable
	@Override
	public SubLevel getSubLevel(UUID id) {
		return subLevels.get(id);
	}

	@Override
	public Collection<ServerSubLevel> getAllSubLevels() {
		return Collections.unmodifiableCollection(subLevels.values());
	}

	/**
	 * Makes a sub-level of the given blocks, in the given plot slot (or the first free one), centred
	 * on centerBlock; one unit of mass per block. Null when no slot is free or the slot is taken.
	 */
	@Nullable
	public ServerSubLevel createSubLevel(UUID id, @Nullable Vector2i slot, BlockPos centerBlock, Collection<BlockPos> blocks, Pose3d pose) {
		Vector2i plot = slot != null ? slot : getFirstEmptyPlot();
		if (plot == null || subLevels.containsKey(id) || getOccupancy().get(getIndex(plot.x, plot.y))) {
			return null;
		}
		getOccupancy().set(getIndex(plot.x, plot.y));
		LevelPlot levelPlot = new LevelPlot(getLevel(), new ChunkPos(getOrigin().x + plot.x, getOrigin().y + plot.y), centerBlock, blocks);
		ServerSubLevel subLevel = new ServerSubLevel(getLevel(), id, levelPlot, pose);
		BoundingBox3ic bounds = levelPlot.getBoundingBox();
		subLevel.getMassTracker().set(levelPlot.getBlocks().size(), bounds.maxX() - bounds.minX() + 1, bounds.maxY() - bounds.minY() + 1, bounds.maxZ() - bounds.minZ() + 1);
		subLevels.put(id, subLevel);
		return subLevel;
	}

	/** Takes the sub-level out; when REMOVED, its plot's blocks go too (they are saved in its data first by callers that move it). */
	@Override
	public void removeSubLevel(SubLevel subLevel, SubLevelRemovalReason reason) {
		if (subLevels.remove(subLevel.getUniqueId()) != null) {
			if (reason == SubLevelRemovalReason.REMOVED) {
				for (BlockPos pos : subLevel.getPlot().getBlocks()) {
					if (!getLevel().getBlockState(pos).isAir()) {
						getLevel().removeBlockEntity(pos);
						getLevel().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_MOVE_BY_PISTON);
					}
				}
			}
			ChunkPos plot = subLevel.getPlot().plotPos;
			getOccupancy().clear(getIndex(plot.x - getOrigin().x, plot.z - getOrigin().y));
			subLevel.markRemoved();
		}
	}
}
