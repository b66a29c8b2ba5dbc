// Stand-in for Mekanism: RotaryRecipeBuilder, fluid <-> chemical recipes (rotary condensentrator).
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.FluidStackIngredient;

import net.neoforged.neoforge.fluids.FluidStack;

public class RotaryRecipeBuilder extends MekanismRecipeBuilder<RotaryRecipeBuilder> {
	private final FluidStackIngredient fluidInput;
	private final ChemicalStackIngredient chemicalInput;
	private final ChemicalStack chemicalOutput;
	private final FluidStack fluidOutput;

	protected RotaryRecipeBuilder(FluidStackIngredient fluidInput, ChemicalStackIngredient chemicalInput, ChemicalStack chemicalOutput,
			FluidStack fluidOutput) {
		super(mekSerializer("rotary"));
		// Both outputs are required here, unlike Mekanism, whose rotary builder also makes one-way
		// recipes with only a fluid output or only a chemical output.
		if (chemicalOutput.isEmpty() || fluidOutput.isEmpty()) {
			throw new IllegalArgumentException("This rotary condensentrator recipe requires non empty outputs.");
		}
		this.fluidInput = fluidInput;
		this.chemicalInput = chemicalInput;
		this.chemicalOutput = chemicalOutput;
		this.fluidOutput = fluidOutput;
	}

	public static RotaryRecipeBuilder rotary(FluidStackIngredient fluidInput, ChemicalStackIngredient chemicalInput,
			ChemicalStack chemicalOutput, FluidStack fluidOutput) {
		return new RotaryRecipeBuilder(fluidInput, chemicalInput, chemicalOutput, fluidOutput);
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("fluid_input", fluidJson(fluidInput));
		json.add("chemical_input", chemicalJson(chemicalInput));
		json.add("chemical_output", chemicalStackJson(chemicalOutput));
		json.add("fluid_output", fluidStackJson(fluidOutput));
	}
}
