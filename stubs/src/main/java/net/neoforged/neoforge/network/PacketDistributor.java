// Stand-in for NeoForge: PacketDistributor, sends payloads to clients or to the server (delivered in process, see NetworkRegistry).
package net.neoforged.neoforge.network;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
	private PacketDistributor() {
	}

	/**
	 * The in-process client is the server's player whose profile the client's LocalPlayer has (without a client
	 * player, the first player on the running server); its payload arrives as sent by that player.
	 */
	public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
		LocalPlayer local = Minecraft.getInstance() == null ? null : Minecraft.getInstance().player;
		ServerPlayer sender = players().stream().filter(p -> local == null || p.getUUID().equals(local.getUUID()))
				.findFirst().orElseThrow(() -> new IllegalStateException("Cannot send serverbound payloads without a connected client"));
		send(NetworkRegistry.Direction.TO_SERVER, sender, payload, payloads);
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		send(NetworkRegistry.Direction.TO_CLIENT, player, payload, payloads);
	}

	public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
		for (ServerPlayer player : players())
			sendToPlayer(player, payload, payloads);
	}

	/** Players in the entity's level, and the entity itself when it is a player. */
	public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		for (ServerPlayer player : players())
			if (player == entity || player.level() == entity.level())
				sendToPlayer(player, payload, payloads);
	}

	private static List<ServerPlayer> players() {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		return server == null ? List.of() : List.copyOf(server.getPlayerList().getPlayers());
	}

	private static void send(NetworkRegistry.Direction direction, ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		NetworkRegistry.deliver(direction, player, payload);
		for (CustomPacketPayload more : payloads)
			NetworkRegistry.deliver(direction, player, more);
	}
}
