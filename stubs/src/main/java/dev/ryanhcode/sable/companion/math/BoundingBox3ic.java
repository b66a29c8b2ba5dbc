// Stand-in for Sable: BoundingBox3ic.
package dev.ryanhcode.sable.companion.math;

public class BoundingBox3ic {
}
