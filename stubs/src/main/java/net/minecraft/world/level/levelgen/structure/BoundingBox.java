// Stand-in for Minecraft: BoundingBox, an inclusive integer box.
package net.minecraft.world.level.levelgen.structure;

import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.BlockPos;

public class BoundingBox {
	private final int minX;
	private final int minY;
	private final int minZ;
	private final int maxX;
	private final int maxY;
	private final int maxZ;

	/**
	 * Inverted bounds are swapped silently here; Minecraft swaps them as well but first logs the
	 * box as invalid.
	 */
	public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		this.minX = Math.min(minX, maxX);
		this.minY = Math.min(minY, maxY);
		this.minZ = Math.min(minZ, maxZ);
		this.maxX = Math.max(minX, maxX);
		this.maxY = Math.max(minY, maxY);
		this.maxZ = Math.max(minZ, maxZ);
	}

	// The smallest box holding every position, or empty when there are none.
	public static Optional<BoundingBox> encapsulatingPositions(Iterable<BlockPos> positions) {
		BoundingBox box = null;
		for (BlockPos p : positions) {
			box = box == null ? new BoundingBox(p.getX(), p.getY(), p.getZ(), p.getX(), p.getY(), p.getZ())
					: new BoundingBox(Math.min(box.minX, p.getX()), Math.min(box.minY, p.getY()), Math.min(box.minZ, p.getZ()),
							Math.max(box.maxX, p.getX()), Math.max(box.maxY, p.getY()), Math.max(box.maxZ, p.getZ()));
		}
		return Optional.ofNullable(box);
	}

	public static BoundingBox fromCorners(BlockPos a, BlockPos b) {
		return new BoundingBox(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
	}

	public int minX() {
		return minX;
	}

	public int minY() {
		return minY;
	}

	public int minZ() {
		return minZ;
	}

	public int maxX() {
		return maxX;
	}

	public int maxY() {
		return maxY;
	}

	public int maxZ() {
		return maxZ;
	}

	public int getXSpan() {
		return maxX - minX + 1;
	}

	public int getYSpan() {
		return maxY - minY + 1;
	}

	public int getZSpan() {
		return maxZ - minZ + 1;
	}

	public boolean isInside(BlockPos pos) {
		return pos.getX() >= minX && pos.getX() <= maxX && pos.getY() >= minY && pos.getY() <= maxY && pos.getZ() >= minZ && pos.getZ() <= maxZ;
	}

	public BlockPos getCenter() {
		return new BlockPos(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BoundingBox b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
	}

	@Override
	public int hashCode() {
		return Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * The text differs from Minecraft, whose toString names each of the six bounds.
	 */
	@Override
	public String toString() {
		return "BoundingBox[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
	}
}
