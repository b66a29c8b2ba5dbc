// Stand-in for Mekanism: ItemStackToChemicalRecipe, an item to a chemical (oxidizing, chemical conversion).
package mekanism.api.recipes;

import java.util.List;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ingredients.ItemStackIngredient;

public abstract class ItemStackToChemicalRecipe extends MekanismRecipe {
	public abstract ItemStackIngredient getInput();

	public abstract List<ChemicalStack> getOutputDefinition();
}
