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
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import mekanism.common.Mekanism;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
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
		host.registerSubscribers(dist);
		for (Registry<?> registry : List.copyOf(BuiltInRegistries.REGISTRY.stream().toList())) {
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

	/** Every class of the mod marked @EventBusSubscriber joins its bus, unless it is for the other side. */
	private void registerSubscribers(Dist dist) {
		for (Class<?> type : modClasses()) {
			EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
			if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
				(subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
			}
		}
	}

	private static List<Class<?>> modClasses() {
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

	/** Logs a player in as an operator; what the server sends them in chat goes to {@code chat}. */
	public static ServerPlayer login(MinecraftServer server, String name, ServerGamePacketListenerImpl chat) {
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
		ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
		player.connection = chat;
		server.getPlayerList().op(profile);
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
		});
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
