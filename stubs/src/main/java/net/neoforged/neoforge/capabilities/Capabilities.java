// Stand-in for NeoForge: Capabilities.
package net.neoforged.neoforge.capabilities;

public class Capabilities {
	public static class EnergyStorage {
	}
	public static class FluidHandler {
	}
	public static class ItemHandler {
	}
}
