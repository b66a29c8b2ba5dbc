// Stand-in for NeoForge: ClientPlayerNetworkEvent.
package net.neoforged.neoforge.client.event;

public class ClientPlayerNetworkEvent {
	public static class LoggingOut {
	}
}
