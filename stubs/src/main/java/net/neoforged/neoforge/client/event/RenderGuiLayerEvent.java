// Stand-in for NeoForge: RenderGuiLayerEvent.
package net.neoforged.neoforge.client.event;

public class RenderGuiLayerEvent {
	public static class Pre {
	}
}
