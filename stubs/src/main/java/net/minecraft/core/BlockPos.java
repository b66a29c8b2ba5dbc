// Stand-in for Minecraft: BlockPos, an integer block position, and its mutable form.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public class BlockPos implements Comparable<BlockPos> {
	public static final BlockPos ZERO = new BlockPos(0, 0, 0);
	// Written as [x, y, z].
	public static final Codec<BlockPos> CODEC = Codec.INT.listOf().comapFlatMap(
			list -> list.size() == 3 ? DataResult.success(new BlockPos(list.get(0), list.get(1), list.get(2)))
					: DataResult.error(() -> "Block position needs 3 coordinates, got " + list),
			pos -> List.of(pos.getX(), pos.getY(), pos.getZ()));

	// asLong packs x and z into 26 bits each and y into 12 bits.
	private static final int XZ_BITS = 26;
	private static final int Y_BITS = 12;
	private static final long XZ_MASK = (1L << XZ_BITS) - 1L;
	private static final long Y_MASK = (1L << Y_BITS) - 1L;
	private static final int X_OFFSET = Y_BITS + XZ_BITS;
	private static final int Z_OFFSET = Y_BITS;

	private int x;
	private int y;
	private int z;

	public BlockPos(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public static BlockPos containing(Vec3 pos) {
		return containing(pos.x, pos.y, pos.z);
	}

	public static long asLong(int x, int y, int z) {
		return ((x & XZ_MASK) << X_OFFSET) | ((z & XZ_MASK) << Z_OFFSET) | (y & Y_MASK);
	}

	public static int getX(long packed) {
		return (int) (packed << (64 - X_OFFSET - XZ_BITS) >> (64 - XZ_BITS));
	}

	public static int getY(long packed) {
		return (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
	}

	public static int getZ(long packed) {
		return (int) (packed << (64 - Z_OFFSET - XZ_BITS) >> (64 - XZ_BITS));
	}

	public static BlockPos of(long packed) {
		return new BlockPos(getX(packed), getY(packed), getZ(packed));
	}

	public long asLong() {
		return asLong(x, y, z);
	}

	// Every position in the box spanned by the two corners, x fastest, then y, then z.
	public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
		int minX = Math.min(a.x, b.x), minY = Math.min(a.y, b.y), minZ = Math.min(a.z, b.z);
		int maxX = Math.max(a.x, b.x), maxY = Math.max(a.y, b.y), maxZ = Math.max(a.z, b.z);
		// Every position is built up front as a separate BlockPos in a list; Minecraft's version
		// yields them lazily through one reused mutable position, so code written for it must call
		// immutable() before keeping one.
		List<BlockPos> all = new ArrayList<>();
		for (int pz = minZ; pz <= maxZ; pz++) {
			for (int py = minY; py <= maxY; py++) {
				for (int px = minX; px <= maxX; px++) {
					all.add(new BlockPos(px, py, pz));
				}
			}
		}
		return all;
	}

	public BlockPos offset(int dx, int dy, int dz) {
		return new BlockPos(x + dx, y + dy, z + dz);
	}

	public BlockPos offset(BlockPos other) {
		return offset(other.getX(), other.getY(), other.getZ());
	}

	public BlockPos subtract(BlockPos other) {
		return offset(-other.getX(), -other.getY(), -other.getZ());
	}

	public BlockPos above() {
		return relative(Direction.UP);
	}

	public BlockPos above(int n) {
		return relative(Direction.UP, n);
	}

	public BlockPos below() {
		return relative(Direction.DOWN);
	}

	public BlockPos below(int n) {
		return relative(Direction.DOWN, n);
	}

	public BlockPos relative(Direction direction) {
		return new BlockPos(x + direction.getStepX(), y + direction.getStepY(), z + direction.getStepZ());
	}

	public BlockPos relative(Direction direction, int n) {
		return new BlockPos(x + direction.getStepX() * n, y + direction.getStepY() * n, z + direction.getStepZ() * n);
	}

	public BlockPos relative(Direction.Axis axis, int n) {
		return switch (axis) {
			case X -> new BlockPos(x + n, y, z);
			case Y -> new BlockPos(x, y + n, z);
			case Z -> new BlockPos(x, y, z + n);
		};
	}

	public BlockPos atY(int newY) {
		return new BlockPos(x, newY, z);
	}

	public BlockPos immutable() {
		return this;
	}

	public double distSqr(BlockPos other) {
		double dx = x - other.getX(), dy = y - other.getY(), dz = z - other.getZ();
		return dx * dx + dy * dy + dz * dz;
	}

	public boolean closerThan(BlockPos other, double distance) {
		return distSqr(other) < distance * distance;
	}

	public double distToLowCornerSqr(double px, double py, double pz) {
		double dx = x - px, dy = y - py, dz = z - pz;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distToCenterSqr(Vec3 pos) {
		double dx = x + 0.5 - pos.x, dy = y + 0.5 - pos.y, dz = z + 0.5 - pos.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public Vec3 getCenter() {
		return new Vec3(x + 0.5, y + 0.5, z + 0.5);
	}

	public String toShortString() {
		return x + ", " + y + ", " + z;
	}

	@Override
	public int compareTo(BlockPos other) {
		if (y != other.getY()) {
			return Integer.compare(y, other.getY());
		}
		if (z != other.getZ()) {
			return Integer.compare(z, other.getZ());
		}
		return Integer.compare(x, other.getX());
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof BlockPos other && x == other.getX() && y == other.getY() && z == other.getZ());
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public String toString() {
		return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
	}

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			super(0, 0, 0);
		}

		public MutableBlockPos set(int x, int y, int z) {
			setRaw(x, y, z);
			return this;
		}

		public MutableBlockPos setWithOffset(BlockPos pos, int dx, int dy, int dz) {
			return set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
		}

		public MutableBlockPos move(int dx, int dy, int dz) {
			return set(getX() + dx, getY() + dy, getZ() + dz);
		}

		@Override
		public BlockPos immutable() {
			return new BlockPos(getX(), getY(), getZ());
		}
	}

	void setRaw(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
