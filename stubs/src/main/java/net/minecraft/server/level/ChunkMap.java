// Stand-in for Minecraft: ChunkMap, sends chunks to players (the target of a mixin; no chunks travel here).
package net.minecraft.server.level;

public class ChunkMap {
	protected boolean skipPlayer(ServerPlayer player) {
		return false;
	}
}
