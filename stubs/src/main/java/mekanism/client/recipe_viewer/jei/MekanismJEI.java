// Stand-in for Mekanism: MekanismJEI, Mekanism's JEI ingredient types.
package mekanism.client.recipe_viewer.jei;

import mekanism.api.chemical.ChemicalStack;
import mezz.jei.api.ingredients.IIngredientType;

public class MekanismJEI {
	public static final IIngredientType<ChemicalStack> TYPE_CHEMICAL = () -> ChemicalStack.class;

	private MekanismJEI() {
	}
}
