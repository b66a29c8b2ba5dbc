// Stand-in for Mekanism: IEnergyContainer, one energy buffer in joules.
package mekanism.api.energy;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public interface IEnergyContainer extends IContentsListener {
	long getEnergy();

	void setEnergy(long energy);

	long getMaxEnergy();

	void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt);

	/** Returns the amount that did not fit. */
	default long insert(long amount, Action action, AutomationType automationType) {
		// The automation type is ignored here, unlike Mekanism's basic energy container, which
		// refuses an insert its rules forbid for that type.
		if (amount <= 0) {
			return amount;
		}
		long accepted = Math.min(amount, getNeeded());
		if (accepted > 0 && action.execute()) {
			setEnergy(getEnergy() + accepted);
			onContentsChanged();
		}
		return amount - accepted;
	}

	/** Returns the amount taken out. */
	default long extract(long amount, Action action, AutomationType automationType) {
		long taken = Math.max(0, Math.min(amount, getEnergy()));
		if (taken > 0 && action.execute()) {
			setEnergy(getEnergy() - taken);
			onContentsChanged();
		}
		return taken;
	}

	default long getNeeded() {
		return Math.max(0, getMaxEnergy() - getEnergy());
	}

	default boolean isEmpty() {
		return getEnergy() <= 0;
	}
}
