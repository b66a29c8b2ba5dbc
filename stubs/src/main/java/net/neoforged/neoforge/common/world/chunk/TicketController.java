// Stand-in for NeoForge: TicketController, a mod's named set of forced-chunk tickets, each owned by a block position.
package net.neoforged.neoforge.common.world.chunk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public final class TicketController {
	private record Ticket(BlockPos owner, long chunk, boolean ticking) {
	}

	private final ResourceLocation id;
	private final Map<ServerLevel, Set<Ticket>> tickets = new HashMap<>();
	boolean registered;

	public TicketController(ResourceLocation id) {
		this.id = id;
	}

	public ResourceLocation id() {
		return id;
	}

	/** Adds or removes the owner's ticket on the chunk; true when that changed anything. Chunk loading itself is the host's. */
	public synchronized boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
		if (!registered)
			throw new IllegalStateException("Ticket controller " + id + " was not registered through RegisterTicketControllersEvent");
		Ticket ticket = new Ticket(owner.immutable(), ChunkPos.asLong(chunkX, chunkZ), ticking);
		Set<Ticket> inLevel = tickets.computeIfAbsent(level, l -> new HashSet<>());
		return add ? inLevel.add(ticket) : inLevel.remove(ticket);
	}
}
