// Stand-in for Mekanism: ChemicalStackIngredient, an amount of one of some chemicals.
package mekanism.api.recipes.ingredients;

import java.util.List;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;

public final class ChemicalStackIngredient {
	private final List<Chemical> chemicals;
	private final long amount;

	public ChemicalStackIngredient(List<Chemical> chemicals, long amount) {
		this.chemicals = List.copyOf(chemicals);
		this.amount = amount;
	}

	public boolean testType(Chemical chemical) {
		return chemicals.contains(chemical);
	}

	/** The amount needed when the stack's chemical matches, else 0. */
	public long getNeededAmount(ChemicalStack stack) {
		return testType(stack.getChemical()) ? amount : 0;
	}

	/** One stack of the needed amount for each accepted chemical. */
	public List<ChemicalStack> getRepresentations() {
		return chemicals.stream().map(chemical -> new ChemicalStack(chemical, amount)).toList();
	}
}
