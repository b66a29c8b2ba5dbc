// Stand-in for NeoForge: IFluidHandler.
package net.neoforged.neoforge.fluids.capability;

public interface IFluidHandler {
	public static class FluidAction {
	}
}
