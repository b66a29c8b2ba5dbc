// Stand-in for Minecraft: Level, an in-memory world: block states and block entities in maps, the tickers blocks hand out, entities and game time.
package net.minecraft.world.level;

import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.common.NeoForge;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelAccessor {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
	public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
	public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

	public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = Codec.STRING.xmap(
			id -> ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id)), key -> key.location().toString());

	public final boolean isClientSide;
	public final RandomSource random = RandomSource.create();
	private final ResourceKey<Level> dimension;
	private final DimensionType dimensionType;
	private final RegistryAccess registryAccess;
	private final WorldBorder worldBorder = new WorldBorder();

	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<Long, LevelChunk> chunks = new HashMap<>();
	private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();
	protected final List<Entity> entities = new ArrayList<>();

	private BlockPos spawnPos = BlockPos.ZERO;
	private long gameTime;
	private long dayTime;

	protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess, boolean isClientSide) {
		this.dimension = dimension;
		this.dimensionType = dimensionType;
		this.registryAccess = registryAccess;
		this.isClientSide = isClientSide;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public DimensionType dimensionType() {
		return dimensionType;
	}

	@Override
	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	@Override
	public boolean isClientSide() {
		return isClientSide;
	}

	@Override
	public RandomSource getRandom() {
		return random;
	}

	@Override
	public MinecraftServer getServer() {
		return null;
	}

	/** The server's recipes (a client level answers with its own). */
	public RecipeManager getRecipeManager() {
		MinecraftServer server = getServer();
		return server != null ? server.getRecipeManager() : null;
	}

	public WorldBorder getWorldBorder() {
		return worldBorder;
	}

	// --- blocks ---

	@Override
	public BlockState getBlockState(BlockPos pos) {
		BlockState state = blocks.get(pos);
		// Anything unset reads as plain air, even outside the build height, where Minecraft gives
		// void air.
		return state != null ? state : Blocks.AIR.defaultBlockState();
	}

	/** The dimension type's build range; a level without one spans the overworld's -64..320. */
	@Override
	public int getMinBuildHeight() {
		return dimensionType != null ? dimensionType.minY() : -64;
	}

	@Override
	public int getHeight() {
		return dimensionType != null ? dimensionType.height() : 384;
	}

	public boolean isInWorldBounds(BlockPos pos) {
		// Both horizontal bounds are open here, so -30,000,000 is refused; Minecraft accepts it
		// and refuses only +30,000,000.
		return !isOutsideBuildHeight(pos.getY()) && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
	}

	/** The chunk column; block entities live in their chunk's map. */
	public LevelChunk getChunk(int chunkX, int chunkZ) {
		return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), key -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
	}

	/** Every chunk is complete in the in-memory world, whatever status is asked for. */
	public LevelChunk getChunk(int chunkX, int chunkZ, ChunkStatus status) {
		return getChunk(chunkX, chunkZ);
	}

	public LevelChunk getChunkAt(BlockPos pos) {
		return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
	}

	/** The whole in-memory world is loaded. */
	@Override
	public boolean hasChunk(int chunkX, int chunkZ) {
		return true;
	}

	public boolean isLoaded(BlockPos pos) {
		return isInWorldBounds(pos);
	}

	/**
	 * Stores the state, lets the old state clean up (onRemove) and the new one settle (onPlace), creates or
	 * refreshes the block entity, then tells neighbours (UPDATE_NEIGHBORS) and re-shapes them (unless UPDATE_KNOWN_SHAPE).
	 */
	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (!isInWorldBounds(pos)) return false;
		pos = pos.immutable();
		BlockState old = getBlockState(pos);
		if (old == state) return false;
		if (state.isAir()) blocks.remove(pos);
		else blocks.put(pos, state);
		boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
		old.onRemove(this, pos, state, moved);
		if (getBlockState(pos) != state) return true;
		state.onPlace(this, pos, old, moved);
		if (state.hasBlockEntity()) {
			BlockEntity existing = getBlockEntity(pos);
			if (existing == null) {
				BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
				if (created != null) setBlockEntity(created);
			} else {
				existing.setBlockState(state);
				updateTicker(existing);
			}
		}
		// Called whatever the flags; Minecraft sends the update only when UPDATE_CLIENTS is set.
		sendBlockUpdated(pos, old, state, flags);
		if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock());
		if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
			state.updateNeighbourShapes(this, pos, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS));
		}
		return true;
	}

	@Override
	public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
		// Always leaves air; Minecraft puts the block form of the fluid state there, so water
		// stays in a waterlogged block.
		return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
	}

	@Override
	public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) {
		BlockState state = getBlockState(pos);
		if (state.isAir()) return false;
		levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
		if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos), entity, null);
		// Likewise air, not the fluid's block form as in Minecraft.
		return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	/** Client sync: a server level sends the change to its client (ServerLevel); a client level has nothing to send. */
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	public void updateNeighborsAt(BlockPos pos, Block block) {
		// Neighbours are told in Direction.values() order (down, up, north, south, west, east);
		// Minecraft uses west, east, down, up, north, south.
		for (Direction direction : Direction.values()) {
			neighborChanged(pos.relative(direction), block, pos);
		}
	}

	public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
		getBlockState(pos).handleNeighborChanged(this, pos, block, fromPos, false);
	}

	// --- redstone ---

	public int getSignal(BlockPos pos, Direction direction) {
		BlockState state = getBlockState(pos);
		int signal = state.getSignal(this, pos, direction);
		return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
	}

	public int getDirectSignalTo(BlockPos pos) {
		int best = 0;
		for (Direction direction : Direction.values()) {
			best = Math.max(best, getBlockState(pos.relative(direction)).getDirectSignal(this, pos.relative(direction), direction));
		}
		return best;
	}

	public boolean hasNeighborSignal(BlockPos pos) {
		for (Direction direction : Direction.values()) {
			if (getSignal(pos.relative(direction), direction) > 0) return true;
		}
		return false;
	}

	// --- block entities ---

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return getChunkAt(pos).getBlockEntities().get(pos);
	}

	public void setBlockEntity(BlockEntity blockEntity) {
		BlockPos pos = blockEntity.getBlockPos().immutable();
		// Stored whatever block stands here; Minecraft's chunk keeps a block entity only where the
		// block state has one.
		BlockEntity old = getChunkAt(pos).getBlockEntities().put(pos, blockEntity);
		if (old != null && old != blockEntity) old.setRemoved();
		blockEntity.setLevel(this);
		blockEntity.clearRemoved();
		blockEntity.onLoad();
		updateTicker(blockEntity);
	}

	public void removeBlockEntity(BlockPos pos) {
		BlockEntity removed = getChunkAt(pos).getBlockEntities().remove(pos);
		tickers.remove(pos);
		if (removed != null) removed.setRemoved();
	}

	private void updateTicker(BlockEntity blockEntity) {
		BlockPos pos = blockEntity.getBlockPos();
		BlockState state = blockEntity.getBlockState();
		Runnable ticker = state.getBlock() instanceof EntityBlock entityBlock ? ticker(entityBlock, state, blockEntity) : null;
		if (ticker == null) tickers.remove(pos);
		else tickers.put(pos, ticker);
	}

	@SuppressWarnings("unchecked")
	private <T extends BlockEntity> Runnable ticker(EntityBlock block, BlockState state, T blockEntity) {
		BlockEntityTicker<T> ticker = block.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
		if (ticker == null) return null;
		return () -> {
			if (!blockEntity.isRemoved()) ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
		};
	}

	/** Runs the ticker of every block entity whose block handed one out. */
	public void tickBlockEntities() {
		for (Runnable ticker : List.copyOf(tickers.values())) {
			ticker.run();
		}
	}

	// --- entities ---

	public boolean addFreshEntity(Entity entity) {
		// NeoForge's join event may refuse the entity.
		if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
		entities.add(entity);
		return true;
	}

	public List<? extends Player> players() {
		List<Player> players = new ArrayList<>();
		for (Entity entity : entities) {
			if (entity instanceof Player player) players.add(player);
		}
		return players;
	}

	public Entity getEntity(int id) {
		for (Entity entity : entities) {
			if (entity.getId() == id) return entity;
		}
		return null;
	}

	public Player getPlayerByUUID(UUID id) {
		for (Player player : players()) {
			if (player.getUUID().equals(id)) return player;
		}
		return null;
	}

	/** The closest player within the distance (any distance if negative); creative and spectator players only if asked. */
	public Player getNearestPlayer(double x, double y, double z, double distance, boolean includeCreative) {
		Player best = null;
		double bestSqr = distance < 0 ? Double.MAX_VALUE : distance * distance;
		for (Player player : players()) {
			if (!includeCreative && (player.isCreative() || player.isSpectator())) continue;
			double sqr = player.distanceToSqr(x, y, z);
			if (sqr < bestSqr) {
				bestSqr = sqr;
				best = player;
			}
		}
		return best;
	}

	/** Live entities (other than except) whose box meets the area and that pass the filter. */
	public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
		List<Entity> found = new ArrayList<>();
		for (Entity entity : List.copyOf(entities)) {
			if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(entity)) {
				found.add(entity);
			}
		}
		return found;
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity entity : getEntities(null, area, type::isInstance)) {
			T typed = type.cast(entity);
			if (filter.test(typed)) found.add(typed);
		}
		return found;
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
		return getEntitiesOfClass(type, area, entity -> !entity.isSpectator());
	}

	// --- collision ---

	/** The collision shapes (in world coordinates) of the blocks in the area that reach into it. */
	public Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB area) {
		List<VoxelShape> shapes = new ArrayList<>();
		BlockPos from = BlockPos.containing(area.minX - 1.0E-7, area.minY - 1.0E-7, area.minZ - 1.0E-7);
		BlockPos to = BlockPos.containing(area.maxX + 1.0E-7, area.maxY + 1.0E-7, area.maxZ + 1.0E-7);
		for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
			// The entity is ignored; Minecraft asks for the shape in the entity's collision
			// context.
			VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
			if (shape.isEmpty()) continue;
			VoxelShape placed = shape.move(pos.getX(), pos.getY(), pos.getZ());
			for (AABB box : placed.toAabbs()) {
				if (box.intersects(area)) {
					shapes.add(placed);
					break;
				}
			}
		}
		return shapes;
	}

	/** The boxes of entities that others collide with (boats, shulkers and the like) meeting the area. */
	public List<VoxelShape> getEntityCollisions(Entity entity, AABB area) {
		List<VoxelShape> shapes = new ArrayList<>();
		for (Entity other : getEntities(entity, area, Entity::canBeCollidedWith)) {
			shapes.add(Shapes.create(other.getBoundingBox()));
		}
		return shapes;
	}

	public boolean noCollision(Entity entity, AABB area) {
		// The world border is not checked here, unlike Minecraft's noCollision for an entity.
		return !getBlockCollisions(entity, area).iterator().hasNext() && getEntityCollisions(entity, area).isEmpty();
	}

	public boolean noCollision(Entity entity) {
		return noCollision(entity, entity.getBoundingBox());
	}

	// --- explosions ---

	public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y, double z,
			float radius, boolean fire, ExplosionInteraction interaction, ParticleOptions smallParticles, ParticleOptions largeParticles,
			Holder<SoundEvent> sound) {
		// Any interaction but NONE breaks blocks, TRIGGER too, and the fire flag is ignored;
		// Minecraft only activates blocks for TRIGGER and reads game rules for the others.
		Explosion explosion = new Explosion(this, source, damageSource, calculator, x, y, z, radius, interaction != ExplosionInteraction.NONE);
		if (!isClientSide) explosion.explode();
		return explosion;
	}

	// --- time and weather ---

	public long getGameTime() {
		return gameTime;
	}

	public long getDayTime() {
		return dayTime;
	}

	/** One tick of game and day time. */
	public void tickTime() {
		// Day time advances on every call; a Minecraft server holds it when the daylight-cycle
		// game rule is off.
		gameTime++;
		dayTime++;
	}

	/** Fraction of the day, 0 at noon (day time 6000), 0.5 at midnight. */
	public float getTimeOfDay(float partialTick) {
		// A linear fraction that counts the partial tick; Minecraft's dimension type ignores the
		// partial tick, eases the fraction with a cosine and may fix the time.
		double f = (dayTime + partialTick) / 24000.0 - 0.25;
		return (float) (f - Math.floor(f));
	}

	public int getMoonPhase() {
		return (int) (Math.floorDiv(dayTime, 24000L) % 8L);
	}

	/** Weather is not simulated: it never rains. */
	public float getRainLevel(float partialTick) {
		return 0.0F;
	}

	public float getThunderLevel(float partialTick) {
		return 0.0F;
	}

	public boolean isRaining() {
		return getRainLevel(1.0F) > 0.2F;
	}

	public boolean isThundering() {
		return getThunderLevel(1.0F) > 0.9F;
	}

	// --- capabilities (answered by the providers registered for the block or its block entity) ---

	public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
		return capability.getCapability(this, pos, null, null, context);
	}

	public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
		return capability.getCapability(this, pos, state, blockEntity, context);
	}

	/** No capability is cached here, so there is nothing to invalidate. */
	public void invalidateCapabilities(BlockPos pos) {
	}

	// --- spawn ---

	public BlockPos getSharedSpawnPos() {
		// Always BlockPos.ZERO, as nothing here sets it; Minecraft returns the spawn held in the
		// level data.
		return spawnPos;
	}

	public boolean mayInteract(Player player, BlockPos pos) {
		// Only the world border is checked; Minecraft's server level also refuses spawn-protected
		// positions.
		return worldBorder.isWithinBounds(pos);
	}

	/** Top of the collision shape at pos, or, when that is empty, of the block below (in blocks, relative to pos). */
	public double getBlockFloorHeight(BlockPos pos) {
		VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
		if (!shape.isEmpty()) return shape.max(Direction.Axis.Y);
		BlockPos below = pos.below();
		VoxelShape under = getBlockState(below).getCollisionShape(this, below);
		// Gives 0 with no shape below, and a negative height for a low one; Minecraft gives
		// negative infinity unless the block below is full height.
		return under.isEmpty() ? 0.0 : under.max(Direction.Axis.Y) - 1.0;
	}

	// --- sky, for the client (from the time of day) ---

	public float getSkyDarken(float partialTick) {
		float light = 1.0F - (float) (Math.cos(getTimeOfDay(partialTick) * Math.PI * 2) * 2.0 + 0.2);
		light = Math.max(0.0F, Math.min(1.0F, light));
		return (1.0F - light) * 0.8F + 0.2F;
	}

	public float getStarBrightness(float partialTick) {
		float b = 1.0F - (float) (Math.cos(getTimeOfDay(partialTick) * Math.PI * 2) * 2.0 + 0.25);
		b = Math.max(0.0F, Math.min(1.0F, b));
		return b * b * 0.5F;
	}

	// --- effects that only show on a client (not rebuilt) ---

	public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
	}

	public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
	}

	public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
	}

	public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
	}

	public void broadcastEntityEvent(Entity entity, byte event) {
	}

	@Override
	public void levelEvent(Player player, int type, BlockPos pos, int data) {
	}

	public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
	}

	public enum ExplosionInteraction {
		NONE, BLOCK, MOB, TNT, TRIGGER
	}
}
