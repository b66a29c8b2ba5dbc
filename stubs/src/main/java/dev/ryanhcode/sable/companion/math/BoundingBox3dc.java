// Stand-in for Sable: BoundingBox3dc, a read-only axis-aligned box in doubles.
package dev.ryanhcode.sable.companion.math;

public interface BoundingBox3dc {
	double minX();

	double minY();

	double minZ();

	double maxX();

	double maxY();

	double maxZ();

	default boolean intersects(BoundingBox3dc o) {
		return minX() <= o.maxX() && maxX() >= o.minX() && minY() <= o.maxY() && maxY() >= o.minY()
				&& minZ() <= o.maxZ() && maxZ() >= o.minZ();
	}
}
