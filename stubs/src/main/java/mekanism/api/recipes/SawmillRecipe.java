// Stand-in for Mekanism: SawmillRecipe, an item to a main output and a chance of a secondary one.
package mekanism.api.recipes;

import java.util.List;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;

public abstract class SawmillRecipe extends MekanismRecipe {
	public abstract ItemStackIngredient getInput();

	public abstract List<ItemStack> getMainOutputDefinition();
}
