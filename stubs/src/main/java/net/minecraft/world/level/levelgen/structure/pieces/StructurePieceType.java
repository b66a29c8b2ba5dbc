// Stand-in for Minecraft: StructurePieceType.
package net.minecraft.world.level.levelgen.structure.pieces;

public class StructurePieceType {
	public static class StructureTemplateType {
	}
}
