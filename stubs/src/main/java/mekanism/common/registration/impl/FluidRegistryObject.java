// Stand-in for Mekanism: FluidRegistryObject, one of Mekanism's fluids (type, source and flowing forms).
package mekanism.common.registration.impl;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Lacks the bucket and block that Mekanism's fluid objects also hold.
 */
public class FluidRegistryObject {
	private final FluidType type;
	private final BaseFlowingFluid.Source source;
	private final BaseFlowingFluid.Flowing flowing;

	public FluidRegistryObject(FluidType type, BaseFlowingFluid.Source source, BaseFlowingFluid.Flowing flowing) {
		this.type = type;
		this.source = source;
		this.flowing = flowing;
	}

	public FluidType getFluidType() {
		return type;
	}

	public Fluid getFluid() {
		return source;
	}

	public FluidStack asStack(int amount) {
		return new FluidStack(source, amount);
	}
}
