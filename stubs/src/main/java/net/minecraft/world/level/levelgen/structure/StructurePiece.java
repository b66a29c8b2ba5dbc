// Stand-in for Minecraft: StructurePiece, one part of a structure with its bounds (placing it is world generation).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
	protected final StructurePieceType type;
	protected int genDepth;
	protected BoundingBox boundingBox;

	protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
		this.type = type;
		this.genDepth = genDepth;
		this.boundingBox = boundingBox;
	}

	/**
	 * Only the depth and bounds are read here; Minecraft also reads the piece's orientation from
	 * "O".
	 */
	protected StructurePiece(StructurePieceType type, CompoundTag tag) {
		this(type, tag.getInt("GD"), box(tag.getIntArray("BB")));
	}

	private static BoundingBox box(int[] bb) {
		if (bb.length != 6) {
			throw new IllegalArgumentException("Saved structure piece has no bounding box");
		}
		return new BoundingBox(bb[0], bb[1], bb[2], bb[3], bb[4], bb[5]);
	}

	protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

	public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random,
			BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);

	public BoundingBox getBoundingBox() {
		return boundingBox;
	}
}
