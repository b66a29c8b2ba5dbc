// Stand-in for Mekanism: ChemicalElement, a stored chemical against capacity.
package mekanism.common.integration.lookingat;

import mekanism.api.chemical.ChemicalStack;
import net.minecraft.network.chat.Component;

public class ChemicalElement extends LookingAtElement {
	protected final ChemicalStack stored;
	protected final long capacity;

	public ChemicalElement(ChemicalStack stored, long capacity) {
		this.stored = stored;
		this.capacity = capacity;
	}

	@Override
	public Component getText() {
		// Amount over capacity here; Mekanism names the chemical instead.
		return Component.literal(stored.getAmount() + " / " + capacity + " mB");
	}
}
