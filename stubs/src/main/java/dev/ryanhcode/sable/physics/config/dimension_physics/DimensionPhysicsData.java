// Stand-in for Sable: DimensionPhysicsData.
package dev.ryanhcode.sable.physics.config.dimension_physics;

public class DimensionPhysicsData {
}
