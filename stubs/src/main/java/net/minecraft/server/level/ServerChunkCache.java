// Stand-in for Minecraft: ServerChunkCache, a level's chunk source: its generator, noise state and loading tickets.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public class ServerChunkCache {
	public final ChunkMap chunkMap = new ChunkMap();
	private final ServerLevel level;
	private final ChunkGenerator generator;
	private final long seed;
	private RandomState randomState;
	// Region tickets by type and chunk, with the game time each runs out (all chunks stay in memory here).
	private final Map<TicketType<?>, Map<Long, Long>> tickets = new HashMap<>();

	public ServerChunkCache(ServerLevel level, ChunkGenerator generator, long seed) {
		this.level = level;
		this.generator = generator;
		this.seed = seed;
	}

	public ChunkGenerator getGenerator() {
		return generator;
	}

	// Built on first use from the generator's noise settings and the world seed; settings that are only an unbound id
	// (an id the data does not hold, as the default overworld's) give a state whose router is all 0.
	public RandomState randomState() {
		if (randomState == null) {
			if (!(generator instanceof NoiseBasedChunkGenerator noise)) throw new IllegalStateException(level.dimension() + " has no noise settings");
			HolderGetter<NormalNoise.NoiseParameters> noises = level.registryAccess().lookupOrThrow(Registries.NOISE);
			randomState = noise.generatorSettings().isBound() ? RandomState.create(noise.generatorSettings().value(), noises, seed)
					: RandomState.withoutSettings(noises, seed);
		}
		return randomState;
	}

	public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
		long until = type.timeout() > 0 ? level.getGameTime() + type.timeout() : Long.MAX_VALUE;
		tickets.computeIfAbsent(type, t -> new HashMap<>()).put(pos.toLong(), until);
	}

	void tick() {
		long now = level.getGameTime();
		for (Map<Long, Long> ofType : tickets.values()) ofType.values().removeIf(until -> until <= now);
	}
}
