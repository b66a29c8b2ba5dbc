// Stand-in for Mekanism: FluidChemicalToChemicalRecipeBuilder, fluid plus chemical into a chemical (chemical washer).
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.FluidStackIngredient;

public class FluidChemicalToChemicalRecipeBuilder extends MekanismRecipeBuilder<FluidChemicalToChemicalRecipeBuilder> {
	private final FluidStackIngredient fluidInput;
	private final ChemicalStackIngredient chemicalInput;
	private final ChemicalStack output;

	protected FluidChemicalToChemicalRecipeBuilder(FluidStackIngredient fluidInput, ChemicalStackIngredient chemicalInput,
			ChemicalStack output) {
		super(mekSerializer("washing"));
		if (output.isEmpty()) {
			throw new IllegalArgumentException("This washing recipe requires a non empty chemical output.");
		}
		this.fluidInput = fluidInput;
		this.chemicalInput = chemicalInput;
		this.output = output;
	}

	public static FluidChemicalToChemicalRecipeBuilder washing(FluidStackIngredient fluidInput, ChemicalStackIngredient chemicalInput,
			ChemicalStack output) {
		return new FluidChemicalToChemicalRecipeBuilder(fluidInput, chemicalInput, output);
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("fluid_input", fluidJson(fluidInput));
		json.add("chemical_input", chemicalJson(chemicalInput));
		json.add("output", chemicalStackJson(output));
	}
}
