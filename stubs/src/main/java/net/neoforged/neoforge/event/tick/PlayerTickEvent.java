// Stand-in for NeoForge: PlayerTickEvent.
package net.neoforged.neoforge.event.tick;

public class PlayerTickEvent {
	public static class Post {
	}
	public static class Pre {
	}
}
