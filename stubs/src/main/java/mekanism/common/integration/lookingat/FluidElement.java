// Stand-in for Mekanism: FluidElement, a stored fluid against capacity.
package mekanism.common.integration.lookingat;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.fluids.FluidStack;

public class FluidElement extends LookingAtElement {
	protected final FluidStack stored;
	protected final int capacity;

	public FluidElement(FluidStack stored, int capacity) {
		this.stored = stored;
		this.capacity = capacity;
	}

	@Override
	public Component getText() {
		// Amount over capacity here; Mekanism names the fluid instead.
		return Component.literal(stored.getAmount() + " / " + capacity + " mB");
	}
}
