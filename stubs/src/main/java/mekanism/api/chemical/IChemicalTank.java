// Stand-in for Mekanism: IChemicalTank, one tank holding a single chemical.
package mekanism.api.chemical;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public interface IChemicalTank {
	ChemicalStack getStack();

	void setStack(ChemicalStack stack);

	long getCapacity();

	boolean isValid(ChemicalStack stack);

	ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType);

	ChemicalStack extract(long amount, Action action, AutomationType automationType);

	Holder<Chemical> getTypeHolder();

	CompoundTag serializeNBT(HolderLookup.Provider provider);

	void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt);

	default void setEmpty() {
		setStack(ChemicalStack.EMPTY);
	}

	default boolean isEmpty() {
		return getStack().isEmpty();
	}

	default long getStored() {
		return getStack().getAmount();
	}

	default long getNeeded() {
		return Math.max(0, getCapacity() - getStored());
	}
}
