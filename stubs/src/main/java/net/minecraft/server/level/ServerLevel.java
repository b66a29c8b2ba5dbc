// Stand-in for Minecraft: ServerLevel, a server-side dimension: a Level with its server, players, chunk source and saved data.
package net.minecraft.server.level;

import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import com.mojang.datafixers.util.Pair;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level implements WorldGenLevel {
	private final MinecraftServer server;
	private final long seed;
	private final ServerChunkCache chunkSource;
	private final DimensionDataStorage dataStorage;
	private BlockPos spawnPos = BlockPos.ZERO;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelStem stem, long seed) {
		super(dimension, stem.type().value(), server.registryAccess(), false);
		this.server = server;
		this.seed = seed;
		this.chunkSource = new ServerChunkCache(this, stem.generator(), seed);
		this.dataStorage = new DimensionDataStorage(server.registryAccess());
	}

	@Override
	public MinecraftServer getServer() {
		return server;
	}

	@Override
	public ServerLevel getLevel() {
		return this;
	}

	@Override
	public long getSeed() {
		return seed;
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	public DimensionDataStorage getDataStorage() {
		return dataStorage;
	}

	@Override
	public List<ServerPlayer> players() {
		List<ServerPlayer> players = new ArrayList<>();
		for (Entity entity : entities) if (entity instanceof ServerPlayer player) players.add(player);
		return players;
	}

	public void addNewPlayer(ServerPlayer player) {
		addFreshEntity(player);
	}

	public void removePlayer(ServerPlayer player) {
		entities.remove(player);
	}

	@Nullable
	public Entity getEntity(UUID id) {
		for (Entity entity : entities) if (entity.getUUID().equals(id)) return entity;
		return null;
	}

	// Adds the entity and its passengers unless an entity with the same id is already here.
	public boolean tryAddFreshEntityWithPassengers(Entity entity) {
		if (getEntity(entity.getUUID()) != null) return false;
		addFreshEntity(entity);
		for (Entity passenger : entity.getPassengers()) tryAddFreshEntityWithPassengers(passenger);
		return true;
	}

	// The biome the chunk generator's biome source places at this block (sampled per 4x4x4 cell).
	public Holder<Biome> getBiome(BlockPos pos) {
		return chunkSource.getGenerator().getBiomeSource()
				.getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2, chunkSource.randomState().sampler());
	}

	// Searches square rings around the origin, every horizontalStep blocks out to radius, each column every verticalStep blocks.
	@Nullable
	public Pair<BlockPos, Holder<Biome>> findClosestBiome3d(Predicate<Holder<Biome>> filter, BlockPos origin, int radius, int horizontalStep,
			int verticalStep) {
		int minY = getMinBuildHeight();
		int maxY = minY + getHeight();
		for (int r = 0; r <= radius; r += horizontalStep) {
			for (int dx = -r; dx <= r; dx += horizontalStep) {
				for (int dz = -r; dz <= r; dz += horizontalStep) {
					if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
					for (int y = minY; y < maxY; y += verticalStep) {
						BlockPos pos = new BlockPos(origin.getX() + dx, y, origin.getZ() + dz);
						Holder<Biome> biome = getBiome(pos);
						if (filter.test(biome)) return Pair.of(pos, biome);
					}
				}
			}
		}
		return null;
	}

	// A changed block reaches the client whose level mirrors this one, as the chunk's update packets carry it.
	@Override
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft != null && minecraft.level != null) minecraft.level.blockUpdated(this, pos);
	}

	// No client draws particles here, so none is sent; the count of players reached is 0.
	public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist,
			double zDist, double speed) {
		return 0;
	}

	public BlockPos getSharedSpawnPos() {
		return spawnPos;
	}

	// Advances time, ages chunk tickets, runs block entity tickers, then ticks entities and drops the removed ones.
	public void tick(BooleanSupplier hasTimeLeft) {
		tickTime();
		chunkSource.tick();
		tickBlockEntities();
		for (Entity entity : List.copyOf(entities)) {
			if (entity.isRemoved()) {
				entities.remove(entity);
			} else if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
				entity.tick();
				NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
			}
		}
	}
}
