// Stand-in for NeoForge: FluidStack.
package net.neoforged.neoforge.fluids;

public class FluidStack {
}
