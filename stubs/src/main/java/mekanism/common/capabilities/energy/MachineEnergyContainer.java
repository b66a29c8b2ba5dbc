// Stand-in for Mekanism: MachineEnergyContainer, a machine's energy buffer and its use per tick.
package mekanism.common.capabilities.energy;

import mekanism.api.energy.IEnergyContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class MachineEnergyContainer implements IEnergyContainer {
	private final long maxEnergy;
	private final long energyPerTick;
	private long energy;

	public MachineEnergyContainer(long maxEnergy, long energyPerTick) {
		this.maxEnergy = maxEnergy;
		this.energyPerTick = energyPerTick;
	}

	@Override
	public long getEnergy() {
		return energy;
	}

	@Override
	public void setEnergy(long energy) {
		this.energy = Math.max(0, Math.min(energy, maxEnergy));
	}

	@Override
	public long getMaxEnergy() {
		return maxEnergy;
	}

	/** Joules used per tick while running. */
	public long getEnergyPerTick() {
		return energyPerTick;
	}

	/**
	 * Empty in this stub, unlike Mekanism's container, which passes each change on to its contents
	 * listener.
	 */
	@Override
	public void onContentsChanged() {
	}

	@Override
	public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
		setEnergy(nbt.getLong("stored"));
	}
}
