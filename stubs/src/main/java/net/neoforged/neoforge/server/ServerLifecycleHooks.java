// Stand-in for NeoForge: ServerLifecycleHooks, knows the running server; on ServerStartingEvent it records it and loads the server configs.
package net.neoforged.neoforge.server;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public final class ServerLifecycleHooks {
	@Nullable
	private static volatile MinecraftServer currentServer;

	private ServerLifecycleHooks() {
	}

	@Nullable
	public static MinecraftServer getCurrentServer() {
		return currentServer;
	}

	/** Called once by NeoForge for its game bus. */
	public static void listen(IEventBus gameBus) {
		gameBus.addListener(EventPriority.HIGHEST, ServerStartingEvent.class, event -> {
			currentServer = event.getServer();
			ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER);
		});
	}
}
