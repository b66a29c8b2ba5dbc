// Stand-in for Minecraft: NoiseBasedChunkGenerator.
package net.minecraft.world.level.levelgen;

public class NoiseBasedChunkGenerator {
}
