// Stand-in for NeoForge: OnDatapackSyncEvent, posted when datapack data is sent to one joining player or to all players after a reload.
package net.neoforged.neoforge.event;

import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
	private final PlayerList playerList;
	@Nullable
	private final ServerPlayer player;

	/** player is the one joining, or null when every online player is synced after a reload. */
	public OnDatapackSyncEvent(PlayerList playerList, @Nullable ServerPlayer player) {
		this.playerList = playerList;
		this.player = player;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	@Nullable
	public ServerPlayer getPlayer() {
		return player;
	}

	public Stream<ServerPlayer> getRelevantPlayers() {
		return player != null ? Stream.of(player) : playerList.getPlayers().stream();
	}
}
