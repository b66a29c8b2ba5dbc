// Stand-in for Minecraft: MinecraftServer, an in-process server with one ServerLevel per dimension, players and commands.
package net.minecraft.server;

import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class MinecraftServer implements CommandSource, Executor {
	private static final Logger LOGGER = LogUtils.getLogger();

	private final RegistryAccess registryAccess;
	private final ResourceManager resourceManager = ResourceManager.ofClasspath(PackType.SERVER_DATA);
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private final GameProfileCache profileCache = new GameProfileCache();
	private final ServerAdvancementManager advancements = new ServerAdvancementManager();
	private final Commands commands = new Commands();
	private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
	private int tickCount;

	public MinecraftServer(RegistryAccess registryAccess) {
		this.registryAccess = registryAccess;
	}

	// One ServerLevel for each entry of the dimension (level stem) registry, the overworld first.
	public void createLevels(long seed) {
		Registry<LevelStem> stems = registryAccess.registryOrThrow(Registries.LEVEL_STEM);
		ResourceKey<LevelStem> overworld = ResourceKey.create(Registries.LEVEL_STEM, Level.OVERWORLD.location());
		if (stems.get(overworld) != null) addLevel(overworld, stems.get(overworld), seed);
		for (var id : stems.keySet()) {
			ResourceKey<LevelStem> key = ResourceKey.create(Registries.LEVEL_STEM, id);
			if (!key.equals(overworld)) addLevel(key, stems.get(key), seed);
		}
	}

	private void addLevel(ResourceKey<LevelStem> stemKey, LevelStem stem, long seed) {
		ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, stemKey.location());
		levels.put(dimension, new ServerLevel(this, dimension, stem, seed));
	}

	// Reloads the server data: the recipes, the advancements and the given listeners, each prepared in the background,
	// applied here once all are prepared.
	public void reloadResources(List<PreparableReloadListener> listeners) {
		List<PreparableReloadListener> all = new ArrayList<>();
		all.add(getRecipeManager());
		all.add(advancements);
		all.addAll(listeners);
		CompletableFuture<Void> allPrepared = new CompletableFuture<>();
		AtomicInteger preparing = new AtomicInteger(all.size());
		PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
			@Override
			public <T> CompletableFuture<T> wait(T value) {
				if (preparing.decrementAndGet() == 0) allPrepared.complete(null);
				return allPrepared.thenApply(v -> value);
			}
		};
		BlockingQueue<Runnable> applyTasks = new LinkedBlockingQueue<>();
		CompletableFuture<?>[] reloads = all.stream()
				.map(listener -> listener.reload(barrier, resourceManager, ProfilerFiller.EMPTY, ProfilerFiller.EMPTY, Util.backgroundExecutor(),
						applyTasks::add).whenComplete((v, error) -> {
							if (error != null) allPrepared.complete(null);
						}))
				.toArray(CompletableFuture[]::new);
		CompletableFuture<Void> done = CompletableFuture.allOf(reloads);
		try {
			while (!done.isDone() || !applyTasks.isEmpty()) {
				Runnable task = applyTasks.poll(10, TimeUnit.MILLISECONDS);
				if (task != null) task.run();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		done.join();
	}

	// Tasks handed to the server from other threads run on the server thread at the start of the next tick.
	@Override
	public void execute(Runnable task) {
		// Always queued here, even from the server thread; Minecraft's event loop runs a task at
		// once when called on its own thread outside another task.
		pendingTasks.add(task);
	}

	public void tickServer(BooleanSupplier hasTimeLeft) {
		for (Runnable task; (task = pendingTasks.poll()) != null; ) task.run();
		tickCount++;
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
		for (ServerLevel level : levels.values()) {
			NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, level));
			level.tick(hasTimeLeft);
			NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, level));
		}
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
	}

	public int getTickCount() {
		return tickCount;
	}

	@Nullable
	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return levels.get(dimension);
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public Iterable<ServerLevel> getAllLevels() {
		return Collections.unmodifiableCollection(levels.values());
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	// Made on first use; it holds recipes once a reload has applied the data's "recipe" directories to it.
	private net.minecraft.world.item.crafting.RecipeManager recipeManager;

	public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
		if (recipeManager == null) recipeManager = new net.minecraft.world.item.crafting.RecipeManager(registryAccess);
		return recipeManager;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public GameProfileCache getProfileCache() {
		return profileCache;
	}

	public ServerAdvancementManager getAdvancements() {
		return advancements;
	}

	public Commands getCommands() {
		return commands;
	}

	// Operators get level 4, everyone else 0.
	public int getProfilePermissions(GameProfile profile) {
		// Every operator gets 4 here; Minecraft gives an operator the level stored in their op
		// entry, which may be lower.
		return playerList.isOp(profile) ? 4 : 0;
	}

	// The console: full permission, at the overworld's spawn, feedback to the log.
	public CommandSourceStack createCommandSourceStack() {
		ServerLevel overworld = overworld();
		Vec3 spawn = overworld == null ? Vec3.ZERO : Vec3.atLowerCornerOf(overworld.getSharedSpawnPos());
		return new CommandSourceStack(this, spawn, overworld, 4, "Server", Component.literal("Server"), this, null);
	}

	@Override
	public void sendSystemMessage(Component message) {
		LOGGER.info(message.getString());
	}
}
