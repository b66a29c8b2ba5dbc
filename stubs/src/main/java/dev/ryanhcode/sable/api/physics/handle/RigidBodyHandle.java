// Stand-in for Sable: RigidBodyHandle.
package dev.ryanhcode.sable.api.physics.handle;

public class RigidBodyHandle {
}
