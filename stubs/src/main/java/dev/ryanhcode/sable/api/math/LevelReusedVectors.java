// Stand-in for Sable: LevelReusedVectors, scratch vectors Sable's entity collision passes around.
package dev.ryanhcode.sable.api.math;

import dev.ryanhcode.sable.companion.math.Pose3d;
import org.joml.Vector3d;

public class LevelReusedVectors {
	public final Vector3d entityUpDirection = new Vector3d(0, 1, 0);
	public final Pose3d lastSubLevelPose = new Pose3d();
}
