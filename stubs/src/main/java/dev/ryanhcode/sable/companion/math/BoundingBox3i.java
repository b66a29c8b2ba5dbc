// Stand-in for Sable: BoundingBox3i, a box of block coordinates (max inclusive).
package dev.ryanhcode.sable.companion.math;

public record BoundingBox3i(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) implements BoundingBox3ic {
}
