// Stand-in for Minecraft: ChunkStatus.
package net.minecraft.world.level.chunk.status;

public class ChunkStatus {
}
