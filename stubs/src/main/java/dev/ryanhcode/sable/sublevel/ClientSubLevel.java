// Stand-in for Sable: ClientSubLevel, a sub-level as the client draws it.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.UUID;
import net.minecraft.world.level.Level;

public class ClientSubLevel extends SubLevel {
	public ClientSubLevel(Level level, UUID uniqueId, LevelPlot plot, Pose3d pose) {
		super(level, uniqueId, plot, pose);
	}

	/** The pose drawn this frame (the current one). */
	public Pose3d renderPose() {
		return logicalPose;
	}

	/** The pose between the last and current tick. */
	public Pose3d renderPose(float partialTick) {
		return lastPose.lerp(logicalPose, partialTick, new Pose3d());
	}
}
