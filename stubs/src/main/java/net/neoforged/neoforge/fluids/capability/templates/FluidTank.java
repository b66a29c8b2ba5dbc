// Stand-in for NeoForge: FluidTank.
package net.neoforged.neoforge.fluids.capability.templates;

public class FluidTank {
}
