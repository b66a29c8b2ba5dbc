package com.galtafen.example;

import com.galtafen.mod.GaltafenMod;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import mekanism.common.Mekanism;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Does the host's part for the mod, as NeoForge does when the game loads it: builds the mod bus,
 * constructs GaltafenMod, puts the @EventBusSubscriber classes on their buses and posts the loading
 * events. With the argument {@code data <dir>} it runs the mod's data generation into that folder;
 * otherwise it starts a server, logs one player in and runs each line of standard input as a
 * command of that player (an operator), printing what the commands answer.
 */
public final class Host {
	public final IEventBus modBus = BusBuilder.builder().build();
	/** The mod's own data registries (celestial bodies), as the mod declares them. */
	public final List<DataPackRegistryEvent.DataPackRegistryData<?>> dataPackRegistries = new ArrayList<>();

	private Host() {
	}

	/** Loads the mod on the given side. */
	public static Host boot(Dist dist) {
		Host host = new Host();
		FMLEnvironment.dist = dist;
		ModContainer container = new ModContainer(GaltafenMod.MODID, "1.0.0");
		ModList.get().add(container);
		// The mods it depends on load first: NeoForge's own content, then Mekanism's.
		new NeoForgeMod(host.modBus);
		ModContainer mekanism = new ModContainer("mekanism", "10.7.0");
		ModList.get().add(mekanism);
		new Mekanism(host.modBus, mekanism);
		new GaltafenMod(host.modBus, container);
		host.registerSubscribers(dist, null);
		for (Registry<?> registry : BuiltInRegistries.REGISTRY.stream().toList()) {
			host.modBus.post(new RegisterEvent(registry.key(), registry));
		}
		DataPackRegistryEvent.NewRegistry registries = host.modBus.post(new DataPackRegistryEvent.NewRegistry());
		host.dataPackRegistries.addAll(registries.getRegistries());
		host.modBus.post(new RegisterCapabilitiesEvent());
		host.modBus.post(new RegisterPayloadHandlersEvent());
		host.modBus.post(new RegisterTicketControllersEvent());
		host.modBus.post(new BlockEntityTypeAddBlocksEvent());
		host.modBus.post(new FMLCommonSetupEvent());
		host.modBus.post(new InterModEnqueueEvent());
		return host;
	}

	/**
	 * Every class of the mod marked @EventBusSubscriber joins its bus, unless it is for the other side
	 * or already joined it for the side {@code joined}.
	 */
	private void registerSubscribers(Dist dist, Dist joined) {
		for (Class<?> type : modClasses()) {
			EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
			List<Dist> sides = subscriber == null ? List.of() : Arrays.asList(subscriber.value());
			if (sides.contains(dist) && !sides.contains(joined)) {
				(subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
			}
		}
	}

	/** What the mod registered for the client: the tables the game's renderers, HUD, options and models read. */
	public record Client(Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers,
			Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers,
			Map<ResourceLocation, LayeredDraw.Layer> guiLayers, List<KeyMapping> keyMappings,
			Map<ResourceLocation, DimensionSpecialEffects> dimensionEffects, BlockColors blockColors,
			ItemColors itemColors, Set<ModelResourceLocation> models, List<ResourceManagerReloadListener> reloadListeners) {
	}

	/**
	 * Loads the client side on top of this boot, as in a game that hosts its own server: Distant Horizons
	 * beside the mod (client setup hooks into it), the client-only subscribers, the Minecraft client over
	 * the assets, and the client registration events.
	 */
	public Client bootClient() {
		FMLEnvironment.dist = Dist.CLIENT;
		ModList.get().add(new ModContainer("distanthorizons", "2.3.0"));
		registerSubscribers(Dist.CLIENT, Dist.DEDICATED_SERVER);
		Minecraft minecraft = new Minecraft(ResourceManager.ofClasspath(PackType.CLIENT_RESOURCES));
		Client client = new Client(new HashMap<>(), new HashMap<>(), new LinkedHashMap<>(), new ArrayList<>(),
				new HashMap<>(), new BlockColors(), new ItemColors(), new HashSet<>(), new ArrayList<>());
		modBus.post(new RegisterMenuScreensEvent());
		modBus.post(new EntityRenderersEvent.RegisterRenderers(client.entityRenderers(), client.blockEntityRenderers()));
		modBus.post(new RegisterGuiLayersEvent(client.guiLayers()));
		modBus.post(new RegisterKeyMappingsEvent(client.keyMappings()));
		modBus.post(new RegisterDimensionSpecialEffectsEvent(client.dimensionEffects()));
		modBus.post(new RegisterColorHandlersEvent.Block(client.blockColors()));
		modBus.post(new RegisterColorHandlersEvent.Item(client.itemColors()));
		modBus.post(new RegisterClientExtensionsEvent());
		modBus.post(new ModelEvent.RegisterAdditional(client.models()));
		modBus.post(new RegisterClientReloadListenersEvent(client.reloadListeners()));
		client.reloadListeners().forEach(listener -> listener.onResourceManagerReload(minecraft.getResourceManager()));
		modBus.post(new FMLClientSetupEvent());
		return client;
	}

	/**
	 * The client joins the server as that player: a copy of the player's level that its chunks reach, its LocalPlayer
	 * and the game mode that sends its actions.
	 */
	public static LocalPlayer connect(MinecraftServer server, ServerPlayer player) {
		Minecraft minecraft = Minecraft.getInstance();
		ServerLevel level = player.serverLevel();
		minecraft.level = new ClientLevel(level.dimension(), level.dimensionType(), server.registryAccess(), server.getRecipeManager());
		minecraft.level.mirror(level);
		minecraft.gameMode = new MultiPlayerGameMode(minecraft);
		minecraft.player = new LocalPlayer(minecraft.level, player.getGameProfile());
		minecraft.player.setPermissionLevel(server.getProfilePermissions(player.getGameProfile()));
		return minecraft.player;
	}

	/** The mod's classes, as a host scans them for its annotations. */
	public static List<Class<?>> modClasses() {
		try {
			Path root = Path.of(GaltafenMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			Path mod = root.resolve("com/galtafen/mod");
			List<Class<?>> classes = new ArrayList<>();
			try (Stream<Path> files = Files.walk(mod)) {
				for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
					String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
					classes.add(Class.forName(name, false, Host.class.getClassLoader()));
				}
			}
			return classes;
		} catch (IOException | URISyntaxException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot list the mod's classes", e);
		}
	}

	/** Runs the mod's data generation (both sides) into the given folder. */
	public void gatherData(Path output) {
		DataGenerator generator = new DataGenerator(output);
		RegistryAccess builtIn = new RegistryAccess.ImmutableRegistryAccess(BuiltInRegistries.REGISTRY.stream().toList());
		modBus.post(new GatherDataEvent(generator, new ExistingFileHelper(), CompletableFuture.completedFuture(builtIn), true, true));
		generator.run();
	}

	/** Starts a server on the generated data: its registries, levels, data listeners and commands. */
	public MinecraftServer startServer() {
		RegistryAccess registries = RegistryDataLoader.load(BuiltInRegistries.REGISTRY.stream().toList(), dataPackRegistries);
		MinecraftServer server = new MinecraftServer(registries);
		server.createLevels(0L);
		NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
		AddReloadListenerEvent listeners = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent(registries));
		server.reloadResources(listeners.getListeners());
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), CommandBuildContext.simple(registries)));
		return server;
	}

	/** Logs a player in, an operator if {@code op}; what the server sends them in chat goes to {@code chat}. */
	public static ServerPlayer login(MinecraftServer server, String name, ServerGamePacketListenerImpl chat, boolean op) {
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
		ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
		player.connection = chat;
		if (op) server.getPlayerList().op(profile);
		server.getPlayerList().placeNewPlayer(player);
		return player;
	}

	/** Runs one command as the player, then lets the server tick a little. */
	public static void run(MinecraftServer server, ServerPlayer player, String command) {
		server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
		for (int i = 0; i < 20; i++) {
			server.tickServer(() -> false);
		}
	}

	/** Runs each line of {@code input} as the player's command, printing it and what it answers. */
	public static void console(MinecraftServer server, BufferedReader input, PrintStream output) throws IOException {
		ServerPlayer player = login(server, "Dev", new ServerGamePacketListenerImpl() {
			@Override
			public void send(Packet<?> packet) {
				if (packet instanceof ClientboundSystemChatPacket chat) {
					output.println(chat.content().getString());
				}
			}
		}, true);
		for (String line; (line = input.readLine()) != null; ) {
			if (!line.isBlank()) {
				output.println("> " + line.strip());
				run(server, player, line.strip());
			}
		}
	}

	public static void main(String[] args) throws IOException {
		Host host = boot(Dist.DEDICATED_SERVER);
		if (args.length == 2 && args[0].equals("data")) {
			host.gatherData(Path.of(args[1]));
			return;
		}
		console(host.startServer(), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
	}
}
