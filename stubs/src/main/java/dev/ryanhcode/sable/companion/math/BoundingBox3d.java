// Stand-in for Sable: BoundingBox3d.
package dev.ryanhcode.sable.companion.math;

public class BoundingBox3d {
}
