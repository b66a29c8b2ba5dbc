// Stand-in for NeoForge: ModelEvent.
package net.neoforged.neoforge.client.event;

public class ModelEvent {
	public static class RegisterAdditional {
	}
}
