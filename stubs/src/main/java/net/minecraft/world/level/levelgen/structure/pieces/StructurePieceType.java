// Stand-in for Minecraft: StructurePieceType, loads a saved structure piece of one kind.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

@FunctionalInterface
public interface StructurePieceType {
	StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag);

	@FunctionalInterface
	interface StructureTemplateType extends StructurePieceType {
		StructurePiece load(StructureTemplateManager manager, CompoundTag tag);

		@Override
		default StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag) {
			return load(context.structureTemplateManager(), tag);
		}
	}
}
