// Stand-in for Mekanism: ItemStackToChemicalRecipeBuilder, item-to-chemical machine recipes (chemical oxidizer).
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ItemStackIngredient;

public class ItemStackToChemicalRecipeBuilder extends MekanismRecipeBuilder<ItemStackToChemicalRecipeBuilder> {
	private final ItemStackIngredient input;
	private final ChemicalStack output;

	protected ItemStackToChemicalRecipeBuilder(ItemStackIngredient input, ChemicalStack output, String type) {
		super(mekSerializer(type));
		if (output.isEmpty()) {
			throw new IllegalArgumentException("This output must not be empty");
		}
		this.input = input;
		this.output = output;
	}

	public static ItemStackToChemicalRecipeBuilder oxidizing(ItemStackIngredient input, ChemicalStack output) {
		return new ItemStackToChemicalRecipeBuilder(input, output, "oxidizing");
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("input", itemJson(input));
		json.add("output", chemicalStackJson(output));
	}
}
