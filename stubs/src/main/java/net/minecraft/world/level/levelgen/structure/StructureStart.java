// Stand-in for Minecraft: StructureStart, a placed structure's pieces and their bounds.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

public class StructureStart {
	private final Structure structure;
	private final List<StructurePiece> pieces;

	public StructureStart(Structure structure, List<StructurePiece> pieces) {
		this.structure = structure;
		this.pieces = List.copyOf(pieces);
	}

	public boolean isValid() {
		return !pieces.isEmpty();
	}

	/**
	 * Worked out again on each call here; Minecraft caches the box after the first call.
	 */
	public BoundingBox getBoundingBox() {
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
		for (StructurePiece piece : pieces) {
			BoundingBox b = piece.getBoundingBox();
			minX = Math.min(minX, b.minX());
			minY = Math.min(minY, b.minY());
			minZ = Math.min(minZ, b.minZ());
			maxX = Math.max(maxX, b.maxX());
			maxY = Math.max(maxY, b.maxY());
			maxZ = Math.max(maxZ, b.maxZ());
		}
		if (pieces.isEmpty()) {
			throw new IllegalStateException("Invalid structure start has no bounds");
		}
		return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
	}
}
