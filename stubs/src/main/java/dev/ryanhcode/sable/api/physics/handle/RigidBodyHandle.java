// Stand-in for Sable: RigidBodyHandle, direct access to a sub-level's body (pose and velocity).
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class RigidBodyHandle {
	private final ServerSubLevel subLevel;

	private RigidBodyHandle(ServerSubLevel subLevel) {
		this.subLevel = subLevel;
	}

	/** The body of a live sub-level, or null once it is removed. */
	@Nullable
	public static RigidBodyHandle of(ServerSubLevel subLevel) {
		return subLevel.isRemoved() ? null : new RigidBodyHandle(subLevel);
	}

	/** Moves the body; the previous pose becomes the last pose. */
	public void teleport(Vector3dc position, Quaterniondc orientation) {
		subLevel.lastPose().set(subLevel.logicalPose());
		subLevel.logicalPose().position().set(position);
		subLevel.logicalPose().orientation().set(orientation);
	}

	public Vector3d getLinearVelocity(Vector3d dest) {
		return dest.set(subLevel.linearVelocity());
	}

	public Vector3d getAngularVelocity(Vector3d dest) {
		return dest.set(subLevel.angularVelocity());
	}

	public void addLinearAndAngularVelocity(Vector3dc linear, Vector3dc angular) {
		subLevel.linearVelocity().add(linear);
		subLevel.angularVelocity().add(angular);
	}
}
