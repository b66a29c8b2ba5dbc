// Stand-in for Sable: ServerSubLevel, a sub-level on the server with mass, velocity, queued forces and user data.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import org.joml.Vector3d;

public class ServerSubLevel extends SubLevel {
	private final MassTracker massTracker = new MassTracker();
	private final Map<ForceGroup, QueuedForceGroup> queuedForces = new LinkedHashMap<>();
	private final Vector3d linearVelocity = new Vector3d();
	private final Vector3d angularVelocity = new Vector3d();
	private CompoundTag userData = new CompoundTag();

	public ServerSubLevel(ServerLevel level, UUID uniqueId, LevelPlot plot, Pose3d pose) {
		super(level, uniqueId, plot, pose);
	}

	@Override
	public ServerLevel getLevel() {
		return (ServerLevel) super.getLevel();
	}

	public MassTracker getMassTracker() {
		return massTracker;
	}

	/** Free-form data saved with the sub-level. */
	public CompoundTag getUserDataTag() {
		return userData;
	}

	public void setUserDataTag(CompoundTag tag) {
		this.userData = tag;
	}

	public QueuedForceGroup getOrCreateQueuedForceGroup(ForceGroup group) {
		return queuedForces.computeIfAbsent(group, QueuedForceGroup::new);
	}

	/** Velocity in world space (blocks per second); read and changed through RigidBodyHandle. */
	public Vector3d linearVelocity() {
		return linearVelocity;
	}

	public Vector3d angularVelocity() {
		return angularVelocity;
	}
}
