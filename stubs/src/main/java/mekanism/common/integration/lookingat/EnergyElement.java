// Stand-in for Mekanism: EnergyElement, stored energy against capacity.
package mekanism.common.integration.lookingat;

import net.minecraft.network.chat.Component;

public class EnergyElement extends LookingAtElement {
	protected final long energy;
	protected final long maxEnergy;

	public EnergyElement(long energy, long maxEnergy) {
		this.energy = energy;
		this.maxEnergy = maxEnergy;
	}

	@Override
	public Component getText() {
		// Raw joules; Mekanism converts to the configured unit.
		return Component.literal(energy + " / " + maxEnergy + " J");
	}
}
