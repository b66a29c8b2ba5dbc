// Stand-in for NeoForge: RenderFrameEvent.
package net.neoforged.neoforge.client.event;

public class RenderFrameEvent {
	public static class Pre {
	}
}
