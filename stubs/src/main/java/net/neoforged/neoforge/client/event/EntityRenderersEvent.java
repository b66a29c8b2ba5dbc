// Stand-in for NeoForge: EntityRenderersEvent.
package net.neoforged.neoforge.client.event;

public class EntityRenderersEvent {
	public static class RegisterRenderers {
	}
}
