// Stand-in for Minecraft: TerrainAdjustment.
package net.minecraft.world.level.levelgen.structure;

public class TerrainAdjustment {
}
