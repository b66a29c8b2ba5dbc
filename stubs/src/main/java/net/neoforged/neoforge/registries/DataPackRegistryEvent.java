// Stand-in for NeoForge: DataPackRegistryEvent.
package net.neoforged.neoforge.registries;

public class DataPackRegistryEvent {
	public static class NewRegistry {
	}
}
