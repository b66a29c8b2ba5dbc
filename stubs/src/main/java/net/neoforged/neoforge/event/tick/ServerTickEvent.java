// Stand-in for NeoForge: ServerTickEvent.
package net.neoforged.neoforge.event.tick;

public class ServerTickEvent {
	public static class Post {
	}
}
