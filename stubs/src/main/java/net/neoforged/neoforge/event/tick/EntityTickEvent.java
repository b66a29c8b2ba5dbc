// Stand-in for NeoForge: EntityTickEvent.
package net.neoforged.neoforge.event.tick;

public class EntityTickEvent {
	public static class Post {
	}
}
