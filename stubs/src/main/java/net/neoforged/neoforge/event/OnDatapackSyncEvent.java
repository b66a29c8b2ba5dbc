// Stand-in for NeoForge: OnDatapackSyncEvent, posted when datapack data is sent to one joining player or to all players after a reload.
package net.neoforged.neoforge.event;

import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
	private final List<ServerPlayer> onlinePlayers;
	@Nullable
	private final ServerPlayer player;

	/** player is the one joining, or null when every online player is synced after a reload. */
	public OnDatapackSyncEvent(List<ServerPlayer> onlinePlayers, @Nullable ServerPlayer player) {
		this.onlinePlayers = List.copyOf(onlinePlayers);
		this.player = player;
	}

	@Nullable
	public ServerPlayer getPlayer() {
		return player;
	}

	public Stream<ServerPlayer> getRelevantPlayers() {
		return player != null ? Stream.of(player) : onlinePlayers.stream();
	}
}
