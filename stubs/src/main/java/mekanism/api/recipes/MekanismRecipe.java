// Stand-in for Mekanism: MekanismRecipe, base of Mekanism's machine recipes.
package mekanism.api.recipes;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;

public abstract class MekanismRecipe implements Recipe<SingleRecipeInput> {
	/** A recipe whose ingredients or outputs resolved to nothing (e.g. an empty tag). */
	public abstract boolean isIncomplete();
}
