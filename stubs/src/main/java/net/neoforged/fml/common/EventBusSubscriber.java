// Stand-in for NeoForge FML: EventBusSubscriber.
package net.neoforged.fml.common;

public @interface EventBusSubscriber {
	public static class Bus {
	}
}
