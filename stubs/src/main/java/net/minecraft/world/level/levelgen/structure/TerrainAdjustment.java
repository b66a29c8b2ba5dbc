// Stand-in for Minecraft: TerrainAdjustment, how terrain is shaped around a structure.
package net.minecraft.world.level.levelgen.structure;

public enum TerrainAdjustment {
	NONE
}
