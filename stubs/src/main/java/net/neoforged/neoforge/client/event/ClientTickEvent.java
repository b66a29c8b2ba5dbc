// Stand-in for NeoForge: ClientTickEvent.
package net.neoforged.neoforge.client.event;

public class ClientTickEvent {
	public static class Post {
	}
}
