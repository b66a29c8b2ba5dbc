// Stand-in for Mekanism: ChemicalChemicalToChemicalRecipeBuilder, two chemicals into one (chemical infuser).
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;

public class ChemicalChemicalToChemicalRecipeBuilder extends MekanismRecipeBuilder<ChemicalChemicalToChemicalRecipeBuilder> {
	private final ChemicalStackIngredient leftInput;
	private final ChemicalStackIngredient rightInput;
	private final ChemicalStack output;

	protected ChemicalChemicalToChemicalRecipeBuilder(ChemicalStackIngredient leftInput, ChemicalStackIngredient rightInput,
			ChemicalStack output, String type) {
		super(mekSerializer(type));
		if (output.isEmpty()) {
			throw new IllegalArgumentException("This output must not be empty");
		}
		this.leftInput = leftInput;
		this.rightInput = rightInput;
		this.output = output;
	}

	public static ChemicalChemicalToChemicalRecipeBuilder chemicalInfusing(ChemicalStackIngredient leftInput,
			ChemicalStackIngredient rightInput, ChemicalStack output) {
		return new ChemicalChemicalToChemicalRecipeBuilder(leftInput, rightInput, output, "chemical_infusing");
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("left_input", chemicalJson(leftInput));
		json.add("right_input", chemicalJson(rightInput));
		json.add("output", chemicalStackJson(output));
	}
}
