// Stand-in for NeoForge: PlayerEvent and its nested events about one player (login, logout, respawn, clone, ...).
package net.neoforged.neoforge.event.entity.player;

import java.io.File;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class PlayerEvent extends EntityEvent {
	protected PlayerEvent(Player player) {
		super(player);
	}

	@Override
	public Player getEntity() {
		return (Player) super.getEntity();
	}

	public static class PlayerLoggedInEvent extends PlayerEvent {
		public PlayerLoggedInEvent(Player player) {
			super(player);
		}
	}

	public static class PlayerLoggedOutEvent extends PlayerEvent {
		public PlayerLoggedOutEvent(Player player) {
			super(player);
		}
	}

	public static class PlayerRespawnEvent extends PlayerEvent {
		/**
		 * NeoForge reads this through isEndConquered(), but this stub keeps it with no getter.
		 */
		private final boolean endConquered;

		public PlayerRespawnEvent(Player player, boolean endConquered) {
			super(player);
			this.endConquered = endConquered;
		}
	}

	public static class PlayerChangedDimensionEvent extends PlayerEvent {
		private final ResourceKey<Level> fromDim;
		private final ResourceKey<Level> toDim;

		public PlayerChangedDimensionEvent(Player player, ResourceKey<Level> fromDim, ResourceKey<Level> toDim) {
			super(player);
			this.fromDim = fromDim;
			this.toDim = toDim;
		}

		public ResourceKey<Level> getFrom() {
			return fromDim;
		}

		public ResourceKey<Level> getTo() {
			return toDim;
		}
	}

	/** The old player is the one that died or left the End; the new one (getEntity) takes over its data. */
	public static class Clone extends PlayerEvent {
		private final Player original;
		/**
		 * NeoForge reads this through isWasDeath(), but this stub keeps it with no getter.
		 */
		private final boolean wasDeath;

		public Clone(Player newPlayer, Player original, boolean wasDeath) {
			super(newPlayer);
			this.original = original;
			this.wasDeath = wasDeath;
		}

		public Player getOriginal() {
			return original;
		}
	}

	public static class LoadFromFile extends PlayerEvent {
		/**
		 * NeoForge offers getPlayerDirectory, getPlayerUUID and getPlayerFile, but this stub
		 * stores the values without getters.
		 */
		private final File playerDirectory;
		private final String playerUUID;

		public LoadFromFile(Player player, File playerDirectory, String playerUUID) {
			super(player);
			this.playerDirectory = playerDirectory;
			this.playerUUID = playerUUID;
		}
	}
}
