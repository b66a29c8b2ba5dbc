// Stand-in for Minecraft: VoxelShape, a block's shape as a union of boxes in block-local units (0..1).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
	private final List<AABB> boxes;

	VoxelShape(List<AABB> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	public boolean isEmpty() {
		return boxes.isEmpty();
	}

	public VoxelShape optimize() {
		// This stub returns the shape unchanged, unlike Minecraft, where optimize merges its boxes
		// into fewer.
		return this;
	}

	public VoxelShape move(double x, double y, double z) {
		List<AABB> moved = new ArrayList<>();
		for (AABB box : boxes) moved.add(box.move(x, y, z));
		return new VoxelShape(moved);
	}

	/** The largest coordinate along the axis, in block units (0 for an empty shape). */
	public double max(Direction.Axis axis) {
		// Minecraft gives negative infinity for an empty shape; this stub starts at 0, so negative
		// extents also read 0.
		double top = 0;
		for (AABB box : boxes) top = Math.max(top, axis == Direction.Axis.X ? box.maxX : axis == Direction.Axis.Y ? box.maxY : box.maxZ);
		return top;
	}

	public List<AABB> toAabbs() {
		return boxes;
	}

	/** Where the segment from -> to first hits this shape placed at pos, or null. */
	public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
		Vec3 delta = to.subtract(from);
		BlockHitResult best = null;
		double bestDist = Double.MAX_VALUE;
		for (AABB local : boxes) {
			AABB box = local.move(pos.getX(), pos.getY(), pos.getZ());
			var hit = box.clip(from, to);
			if (hit.isEmpty()) continue;
			Vec3 at = hit.get();
			double dist = at.distanceToSqr(from);
			if (dist < bestDist) {
				bestDist = dist;
				best = new BlockHitResult(at, face(box, at, delta), pos, box.contains(from));
			}
		}
		return best;
	}

	private static Direction face(AABB box, Vec3 at, Vec3 delta) {
		double eps = 1.0E-7;
		if (Math.abs(at.x - box.minX) < eps && delta.x > 0) return Direction.WEST;
		if (Math.abs(at.x - box.maxX) < eps && delta.x < 0) return Direction.EAST;
		if (Math.abs(at.y - box.minY) < eps && delta.y > 0) return Direction.DOWN;
		if (Math.abs(at.y - box.maxY) < eps && delta.y < 0) return Direction.UP;
		if (Math.abs(at.z - box.minZ) < eps && delta.z > 0) return Direction.NORTH;
		if (Math.abs(at.z - box.maxZ) < eps && delta.z < 0) return Direction.SOUTH;
		return Direction.UP;
	}

	static VoxelShape union(List<VoxelShape> shapes) {
		List<AABB> all = new ArrayList<>();
		for (VoxelShape s : shapes) all.addAll(s.boxes);
		return new VoxelShape(all);
	}
}
