// Stand-in for NeoForge: CustomizeGuiOverlayEvent.
package net.neoforged.neoforge.client.event;

public class CustomizeGuiOverlayEvent {
	public static class DebugText {
	}
}
