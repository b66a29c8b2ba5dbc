// Stand-in for NeoForge: LevelTickEvent.
package net.neoforged.neoforge.event.tick;

public class LevelTickEvent {
	public static class Post {
	}
}
