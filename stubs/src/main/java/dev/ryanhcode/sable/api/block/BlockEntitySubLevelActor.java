// Stand-in for Sable: BlockEntitySubLevelActor, a block entity that acts on the sub-level it sits in.
package dev.ryanhcode.sable.api.block;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public interface BlockEntitySubLevelActor {
	/** Called each physics step with the containing sub-level; Sable's physics loop is not rebuilt here. */
	default void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double physicsTimeStep) {
	}
}
