// Stand-in for Mekanism: SawmillRecipeBuilder, precision sawmill recipes with an optional secondary output.
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ItemStackIngredient;

import net.minecraft.world.item.ItemStack;

public class SawmillRecipeBuilder extends MekanismRecipeBuilder<SawmillRecipeBuilder> {
	private final ItemStackIngredient input;
	private final ItemStack mainOutput;
	private final ItemStack secondaryOutput;
	private final double secondaryChance;

	protected SawmillRecipeBuilder(ItemStackIngredient input, ItemStack mainOutput, ItemStack secondaryOutput, double secondaryChance) {
		super(mekSerializer("sawing"));
		if (mainOutput.isEmpty()) {
			throw new IllegalArgumentException("This sawing recipe requires a non empty main output.");
		}
		if (!secondaryOutput.isEmpty() && (secondaryChance <= 0 || secondaryChance > 1)) {
			throw new IllegalArgumentException("The secondary chance must be in (0, 1].");
		}
		this.input = input;
		this.mainOutput = mainOutput;
		this.secondaryOutput = secondaryOutput;
		this.secondaryChance = secondaryChance;
	}

	public static SawmillRecipeBuilder sawing(ItemStackIngredient input, ItemStack mainOutput) {
		return new SawmillRecipeBuilder(input, mainOutput, ItemStack.EMPTY, 0);
	}

	public static SawmillRecipeBuilder sawing(ItemStackIngredient input, ItemStack mainOutput, ItemStack secondaryOutput,
			double secondaryChance) {
		return new SawmillRecipeBuilder(input, mainOutput, secondaryOutput, secondaryChance);
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("input", itemJson(input));
		json.add("main_output", itemStackJson(mainOutput));
		if (!secondaryOutput.isEmpty()) {
			json.add("secondary_output", itemStackJson(secondaryOutput));
			json.addProperty("secondary_chance", secondaryChance);
		}
	}
}
