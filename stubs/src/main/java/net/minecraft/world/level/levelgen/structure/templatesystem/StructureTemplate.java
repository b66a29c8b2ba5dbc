// Stand-in for Minecraft: StructureTemplate.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplate {
	public static class StructureBlockInfo {
	}
}
