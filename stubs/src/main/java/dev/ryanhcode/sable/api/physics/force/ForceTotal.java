// Stand-in for Sable: ForceTotal, impulses queued on a sub-level for its next physics step (local frame).
package dev.ryanhcode.sable.api.physics.force;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ForceTotal {
	private final Vector3d linearImpulse = new Vector3d();
	private final Vector3d angularImpulse = new Vector3d();

	public void applyLinearAndAngularImpulse(Vector3dc linear, Vector3dc angular) {
		linearImpulse.add(linear);
		angularImpulse.add(angular);
	}

	public void clear() {
		linearImpulse.zero();
		angularImpulse.zero();
	}
}
