// Stand-in for Sable: SubLevelContainer, the sub-levels of one level, each in a slot of a square plot grid.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector2i;

public abstract class SubLevelContainer {
	private static final Map<ServerLevel, ServerSubLevelContainer> SERVER_CONTAINERS = Collections.synchronizedMap(new WeakHashMap<>());
	private static final int LOG_SIDE_LENGTH = 6;

	private final Level level;
	private final Vector2i origin = new Vector2i();
	private final BitSet occupancy = new BitSet(1 << (2 * LOG_SIDE_LENGTH));

	protected SubLevelContainer(Level level) {
		this.level = level;
	}

	/** The level's container; only server levels have one here. */
	@Nullable
	public static SubLevelContainer getContainer(Level level) {
		return level instanceof ServerLevel server ? getContainer(server) : null;
	}

	public static ServerSubLevelContainer getContainer(ServerLevel level) {
		return SERVER_CONTAINERS.computeIfAbsent(level, ServerSubLevelContainer::new);
	}

	public Level getLevel() {
		return level;
	}

	/** The grid is 2^logSideLength plots on a side. */
	public int getLogSideLength() {
		return LOG_SIDE_LENGTH;
	}

	public Vector2i getOrigin() {
		return origin;
	}

	public int getIndex(int x, int y) {
		return (x << LOG_SIDE_LENGTH) | y;
	}

	/** Which plot slots are taken, by getIndex. */
	public BitSet getOccupancy() {
		return occupancy;
	}

	@Nullable
	public abstract SubLevel getSubLevel(int x, int y);

	@Nullable
	public abstract SubLevel getSubLevel(UUID id);

	public abstract Collection<? extends SubLevel> getAllSubLevels();

	/** Whether the block lies in any sub-level's plot. */
	public boolean inBounds(BlockPos pos) {
		for (SubLevel subLevel : getAllSubLevels()) {
			if (subLevel.getPlot().contains(pos)) {
				return true;
			}
		}
		return false;
	}

	public abstract void removeSubLevel(SubLevel subLevel, SubLevelRemovalReason reason);

	/** The first free plot slot, or null when the grid is full. */
	@Nullable
	public Vector2i getFirstEmptyPlot() {
		int side = 1 << LOG_SIDE_LENGTH;
		int index = occupancy.nextClearBit(0);
		return index < side * side ? new Vector2i(index >> LOG_SIDE_LENGTH, index & (side - 1)) : null;
	}
}
