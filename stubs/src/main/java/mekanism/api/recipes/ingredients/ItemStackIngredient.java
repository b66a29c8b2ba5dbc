// Stand-in for Mekanism: ItemStackIngredient, an item ingredient with a count.
package mekanism.api.recipes.ingredients;

import net.neoforged.neoforge.common.crafting.SizedIngredient;

public final class ItemStackIngredient {
	private final SizedIngredient ingredient;

	public ItemStackIngredient(SizedIngredient ingredient) {
		this.ingredient = ingredient;
	}

	public SizedIngredient ingredient() {
		return ingredient;
	}
}
