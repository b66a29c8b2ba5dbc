// Stand-in for NeoForge: RegisterColorHandlersEvent.
package net.neoforged.neoforge.client.event;

public class RegisterColorHandlersEvent {
	public static class Block {
	}
	public static class Item {
	}
}
