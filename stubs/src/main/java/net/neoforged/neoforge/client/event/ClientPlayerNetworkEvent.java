// Stand-in for NeoForge: ClientPlayerNetworkEvent, the client player joining or leaving a server.
package net.neoforged.neoforge.client.event;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
	/**
	 * Only the player; NeoForge's also carries game mode and connection.
	 */
	@Nullable
	private final LocalPlayer player;

	protected ClientPlayerNetworkEvent(@Nullable LocalPlayer player) {
		this.player = player;
	}

	@Nullable
	public LocalPlayer getPlayer() {
		return player;
	}

	public static class LoggingOut extends ClientPlayerNetworkEvent {
		public LoggingOut(@Nullable LocalPlayer player) {
			super(player);
		}
	}
}
