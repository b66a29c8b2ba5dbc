// Stand-in for Mekanism: IChemicalHandler, a capability exposing chemical tanks.
package mekanism.api.chemical;

import mekanism.api.Action;

public interface IChemicalHandler {
	int getChemicalTanks();

	ChemicalStack getChemicalInTank(int tank);

	void setChemicalInTank(int tank, ChemicalStack stack);

	long getChemicalTankCapacity(int tank);

	boolean isValid(int tank, ChemicalStack stack);

	ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action);

	ChemicalStack extractChemical(int tank, long amount, Action action);

	/** Offers the stack to each tank in turn and returns what none of them took. */
	default ChemicalStack insertChemical(ChemicalStack stack, Action action) {
		ChemicalStack left = stack;
		for (int tank = 0; tank < getChemicalTanks() && !left.isEmpty(); tank++) {
			left = insertChemical(tank, left, action);
		}
		return left;
	}
}
