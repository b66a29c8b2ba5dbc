// Stand-in for Mekanism: ItemStackChemicalToItemStackRecipe, an item plus a chemical to an item (metallurgic infusing, ...).
package mekanism.api.recipes;

import java.util.List;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;

public abstract class ItemStackChemicalToItemStackRecipe extends MekanismRecipe {
	public abstract ItemStackIngredient getItemInput();

	public abstract ChemicalStackIngredient getChemicalInput();

	public abstract List<ItemStack> getOutputDefinition();

	/** Whether the chemical is drawn every tick rather than once per operation. */
	public abstract boolean perTickUsage();
}
