// Stand-in for Minecraft: ChunkMap.
package net.minecraft.server.level;

public class ChunkMap {
}
