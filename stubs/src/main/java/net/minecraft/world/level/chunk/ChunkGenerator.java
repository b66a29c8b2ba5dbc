// Stand-in for Minecraft: ChunkGenerator.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
