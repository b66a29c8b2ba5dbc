// Stand-in for Mekanism: ItemStackToItemStackRecipe, one item ingredient to one item (enriching, crushing, ...).
package mekanism.api.recipes;

import java.util.List;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;

public abstract class ItemStackToItemStackRecipe extends MekanismRecipe {
	public abstract ItemStackIngredient getInput();

	/** The possible outputs, for display. */
	public abstract List<ItemStack> getOutputDefinition();
}
