// Stand-in for Minecraft: TemplateStructurePiece.
package net.minecraft.world.level.levelgen.structure;

public class TemplateStructurePiece {
}
