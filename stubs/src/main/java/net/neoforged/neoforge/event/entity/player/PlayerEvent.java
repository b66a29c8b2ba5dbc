// Stand-in for NeoForge: PlayerEvent.
package net.neoforged.neoforge.event.entity.player;

public class PlayerEvent {
	public static class Clone {
	}
	public static class LoadFromFile {
	}
	public static class PlayerChangedDimensionEvent {
	}
	public static class PlayerLoggedInEvent {
	}
	public static class PlayerLoggedOutEvent {
	}
	public static class PlayerRespawnEvent {
	}
}
