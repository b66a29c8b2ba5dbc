// Stand-in for Sable: BoundingBox3d, an axis-aligned box in doubles.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.AABB;

public class BoundingBox3d implements BoundingBox3dc {
	private final double minX, minY, minZ, maxX, maxY, maxZ;

	public BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		this.minX = Math.min(minX, maxX);
		this.minY = Math.min(minY, maxY);
		this.minZ = Math.min(minZ, maxZ);
		this.maxX = Math.max(minX, maxX);
		this.maxY = Math.max(minY, maxY);
		this.maxZ = Math.max(minZ, maxZ);
	}

	public BoundingBox3d(AABB box) {
		this(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
	}

	public BoundingBox3d(BoundingBox3dc box) {
		this(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ());
	}

	@Override
	public double minX() {
		return minX;
	}

	@Override
	public double minY() {
		return minY;
	}

	@Override
	public double minZ() {
		return minZ;
	}

	@Override
	public double maxX() {
		return maxX;
	}

	@Override
	public double maxY() {
		return maxY;
	}

	@Override
	public double maxZ() {
		return maxZ;
	}

	@Override
	public String toString() {
		return "BoundingBox3d[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
	}
}
