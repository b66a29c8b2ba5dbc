// Stand-in for Sable: SubLevel, a group of blocks placed in the world by a pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.UUID;
import net.minecraft.world.level.Level;

public abstract class SubLevel {
	private final Level level;
	private final UUID uniqueId;
	private final LevelPlot plot;
	protected final Pose3d logicalPose;
	protected final Pose3d lastPose;
	private boolean removed;

	protected SubLevel(Level level, UUID uniqueId, LevelPlot plot, Pose3d pose) {
		this.level = level;
		this.uniqueId = uniqueId;
		this.plot = plot;
		this.logicalPose = new Pose3d(pose);
		this.lastPose = new Pose3d(pose);
	}

	public Level getLevel() {
		return level;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public LevelPlot getPlot() {
		return plot;
	}

	/** The pose as of this tick. */
	public Pose3d logicalPose() {
		return logicalPose;
	}

	/** The pose as of the previous tick. */
	public Pose3d lastPose() {
		return lastPose;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void markRemoved() {
		removed = true;
	}
}
