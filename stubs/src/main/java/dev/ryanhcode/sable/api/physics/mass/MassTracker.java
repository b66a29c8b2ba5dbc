// Stand-in for Sable: MassTracker, a sub-level's mass and inertia (one unit of mass per block here).
package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Matrix3d;
import org.joml.Matrix3dc;

public class MassTracker {
	private double mass;
	private final Matrix3d inertiaTensor = new Matrix3d();

	public double getMass() {
		return mass;
	}

	public Matrix3dc getInertiaTensor() {
		return inertiaTensor;
	}

	/** Sets the mass and a solid-box inertia tensor for the given extents. */
	public void set(double mass, double sizeX, double sizeY, double sizeZ) {
		this.mass = mass;
		inertiaTensor.zero();
		inertiaTensor.m00(mass * (sizeY * sizeY + sizeZ * sizeZ) / 12);
		inertiaTensor.m11(mass * (sizeX * sizeX + sizeZ * sizeZ) / 12);
		inertiaTensor.m22(mass * (sizeX * sizeX + sizeY * sizeY) / 12);
	}
}
