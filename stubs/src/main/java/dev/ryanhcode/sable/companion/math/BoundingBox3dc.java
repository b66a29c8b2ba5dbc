// Stand-in for Sable: BoundingBox3dc.
package dev.ryanhcode.sable.companion.math;

public class BoundingBox3dc {
}
