// Stand-in for Mekanism: CombinerRecipeBuilder, two items into one (combiner).
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ItemStackIngredient;

import net.minecraft.world.item.ItemStack;

public class CombinerRecipeBuilder extends MekanismRecipeBuilder<CombinerRecipeBuilder> {
	private final ItemStackIngredient mainInput;
	private final ItemStackIngredient extraInput;
	private final ItemStack output;

	protected CombinerRecipeBuilder(ItemStackIngredient mainInput, ItemStackIngredient extraInput, ItemStack output) {
		super(mekSerializer("combining"));
		if (output.isEmpty()) {
			throw new IllegalArgumentException("This combining recipe requires a non empty item output.");
		}
		this.mainInput = mainInput;
		this.extraInput = extraInput;
		this.output = output;
	}

	public static CombinerRecipeBuilder combining(ItemStackIngredient mainInput, ItemStackIngredient extraInput, ItemStack output) {
		return new CombinerRecipeBuilder(mainInput, extraInput, output);
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("main_input", itemJson(mainInput));
		json.add("extra_input", itemJson(extraInput));
		json.add("output", itemStackJson(output));
	}
}
