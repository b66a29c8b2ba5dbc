// Stand-in for Sable: Pose3d, a mutable placement of a sub-level's plot in the world.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class Pose3d implements Pose3dc {
	private final Vector3d position;
	private final Quaterniond orientation;
	private final Vector3d rotationPoint;

	public Pose3d() {
		this(new Vector3d(), new Quaterniond(), new Vector3d());
	}

	public Pose3d(Vector3dc position, Quaterniondc orientation, Vector3dc rotationPoint) {
		this.position = new Vector3d(position);
		this.orientation = new Quaterniond(orientation);
		this.rotationPoint = new Vector3d(rotationPoint);
	}

	public Pose3d(Pose3dc other) {
		this(other.position(), other.orientation(), other.rotationPoint());
	}

	@Override
	public Vector3d position() {
		return position;
	}

	@Override
	public Quaterniond orientation() {
		return orientation;
	}

	@Override
	public Vector3d rotationPoint() {
		return rotationPoint;
	}

	public Pose3d set(Pose3dc other) {
		position.set(other.position());
		orientation.set(other.orientation());
		rotationPoint.set(other.rotationPoint());
		return this;
	}

	/** Interpolates position and orientation toward another pose. */
	public Pose3d lerp(Pose3dc to, double t, Pose3d dest) {
		dest.position.set(position).lerp(to.position(), t);
		dest.orientation.set(orientation).slerp(to.orientation(), t);
		dest.rotationPoint.set(rotationPoint).lerp(to.rotationPoint(), t);
		return dest;
	}

	@Override
	public String toString() {
		return "Pose3d[" + position + ", " + orientation + " about " + rotationPoint + "]";
	}
}
