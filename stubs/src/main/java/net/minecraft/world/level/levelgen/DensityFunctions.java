// Stand-in for Minecraft: DensityFunctions.
package net.minecraft.world.level.levelgen;

public class DensityFunctions {
}
