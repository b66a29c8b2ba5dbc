// Stand-in for NeoForge: FluidType.
package net.neoforged.neoforge.fluids;

public class FluidType {
	public static class Properties {
	}
}
