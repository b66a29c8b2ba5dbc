// Stand-in for NeoForge: BaseFlowingFluid.
package net.neoforged.neoforge.fluids;

public class BaseFlowingFluid {
	public static class Flowing {
	}
	public static class Properties {
	}
	public static class Source {
	}
}
