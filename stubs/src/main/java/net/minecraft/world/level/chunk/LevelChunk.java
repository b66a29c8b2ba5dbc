// Stand-in for Minecraft: LevelChunk.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
