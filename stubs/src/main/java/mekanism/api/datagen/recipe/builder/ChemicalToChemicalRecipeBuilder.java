// Stand-in for Mekanism: ChemicalToChemicalRecipeBuilder, one chemical into another (isotopic centrifuge).
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;

public class ChemicalToChemicalRecipeBuilder extends MekanismRecipeBuilder<ChemicalToChemicalRecipeBuilder> {
	private final ChemicalStackIngredient input;
	private final ChemicalStack output;

	protected ChemicalToChemicalRecipeBuilder(ChemicalStackIngredient input, ChemicalStack output, String type) {
		super(mekSerializer(type));
		if (output.isEmpty()) {
			throw new IllegalArgumentException("This output must not be empty");
		}
		this.input = input;
		this.output = output;
	}

	public static ChemicalToChemicalRecipeBuilder centrifuging(ChemicalStackIngredient input, ChemicalStack output) {
		return new ChemicalToChemicalRecipeBuilder(input, output, "centrifuging");
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("input", chemicalJson(input));
		json.add("output", chemicalStackJson(output));
	}
}
