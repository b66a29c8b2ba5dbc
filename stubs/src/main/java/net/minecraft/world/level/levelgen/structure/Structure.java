// Stand-in for Minecraft: Structure.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
	public static class StructureSettings {
	}
}
