// Stand-in for Mekanism: FluidStackIngredient, an amount of one fluid.
package mekanism.api.recipes.ingredients;

import net.minecraft.world.level.material.Fluid;

public final class FluidStackIngredient {
	private final Fluid fluid;
	private final int amount;

	public FluidStackIngredient(Fluid fluid, int amount) {
		this.fluid = fluid;
		this.amount = amount;
	}

	public Fluid getFluid() {
		return fluid;
	}

	public int getAmount() {
		return amount;
	}
}
