package com.galtafen.mod;

import com.galtafen.mod.environment.AtmosphereManager;
import com.galtafen.mod.environment.Combustion;
import com.galtafen.mod.environment.EnvironmentCommand;
import com.galtafen.mod.environment.EnvironmentManager;
import com.galtafen.mod.network.EnceladusTerrainPacket;
import com.galtafen.mod.network.IoTerrainPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.SyncResearchesPacket;
import com.galtafen.mod.research.ArchiveManager;
import com.galtafen.mod.research.GpsCommand;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.research.ResearchManager;
import com.galtafen.mod.research.RitaCommand;
import com.galtafen.mod.ship.ShipCommand;
import com.galtafen.mod.ship.ShipGravity;
import com.galtafen.mod.worldgen.EnceladusDensity;
import com.galtafen.mod.worldgen.IoDensity;
import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Game-bus hooks that start the mod's server side: its commands, its data loaders, and what a
 * player receives on joining (research definitions and state, and the terrain seeds the client
 * draws Io and Enceladus with).
 */
@EventBusSubscriber(modid = "galtafen")
public final class ModEvents {

	private ModEvents() {
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		EnvironmentCommand.register(event.getDispatcher());
		GpsCommand.register(event.getDispatcher(), event.getBuildContext());
		RitaCommand.register(event.getDispatcher());
		ShipCommand.register(event.getDispatcher());
		ShipGravity.register(event.getDispatcher());
	}

	@SubscribeEvent
	public static void onAddReloadListeners(AddReloadListenerEvent event) {
		event.addListener(new ResearchManager());
		event.addListener(new ArchiveManager());
		event.addListener(new EnvironmentManager());
		event.addListener(new AtmosphereManager());
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// The definitions go first, so the player's own state arrives on known research.
			ModNetwork.sendTo(player, new SyncResearchesPacket(ResearchManager.all()));
			ResearchHelper.onLogin(player);
			sendTerrain(player);
		}
	}

	@SubscribeEvent
	public static void onDatapackSync(OnDatapackSyncEvent event) {
		// A reload may change the research set: everyone (or the joining player) gets it again.
		event.getRelevantPlayers().forEach(player -> {
			ModNetwork.sendTo(player, new SyncResearchesPacket(ResearchManager.all()));
			ResearchHelper.sync(player.server, player.getUUID());
		});
	}

	@SubscribeEvent
	public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			sendTerrain(player);
		}
	}

	/** Torches, lanterns and candles placed where the air cannot burn go out at once (and the reverse). */
	@SubscribeEvent
	public static void onPlace(BlockEvent.EntityPlaceEvent event) {
		if (event.getLevel() instanceof Level level) {
			Combustion.update(level, event.getPos(), event.getPlacedBlock());
		}
	}

	private static void sendTerrain(ServerPlayer player) {
		ServerLevel io = player.server.getLevel(ModDimensions.IO);
		if (io != null) {
			ModNetwork.sendTo(player, new IoTerrainPacket(IoDensity.terrain(io).seed()));
		}
		ServerLevel enceladus = player.server.getLevel(ModDimensions.ENCELADUS);
		if (enceladus != null) {
			ModNetwork.sendTo(player, new EnceladusTerrainPacket(EnceladusDensity.terrain(enceladus).seed()));
		}
	}
}
