// Stand-in for Mekanism: PressurizedReactionRecipeBuilder, item, fluid and chemical into an item and a chemical.
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.FluidStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;

import net.minecraft.world.item.ItemStack;

public class PressurizedReactionRecipeBuilder extends MekanismRecipeBuilder<PressurizedReactionRecipeBuilder> {
	private final ItemStackIngredient inputSolid;
	private final FluidStackIngredient inputFluid;
	private final ChemicalStackIngredient inputChemical;
	private final int duration;
	private final ItemStack outputItem;
	private final ChemicalStack outputChemical;

	protected PressurizedReactionRecipeBuilder(ItemStackIngredient inputSolid, FluidStackIngredient inputFluid,
			ChemicalStackIngredient inputChemical, int duration, ItemStack outputItem, ChemicalStack outputChemical) {
		super(mekSerializer("reaction"));
		if (duration <= 0) {
			throw new IllegalArgumentException("Duration must be positive.");
		}
		if (outputItem.isEmpty() && outputChemical.isEmpty()) {
			throw new IllegalArgumentException("At least one output must not be empty.");
		}
		this.inputSolid = inputSolid;
		this.inputFluid = inputFluid;
		this.inputChemical = inputChemical;
		this.duration = duration;
		this.outputItem = outputItem;
		this.outputChemical = outputChemical;
	}

	public static PressurizedReactionRecipeBuilder reaction(ItemStackIngredient inputSolid, FluidStackIngredient inputFluid,
			ChemicalStackIngredient inputChemical, int duration, ItemStack outputItem, ChemicalStack outputChemical) {
		return new PressurizedReactionRecipeBuilder(inputSolid, inputFluid, inputChemical, duration, outputItem, outputChemical);
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("item_input", itemJson(inputSolid));
		json.add("fluid_input", fluidJson(inputFluid));
		json.add("chemical_input", chemicalJson(inputChemical));
		json.addProperty("duration", duration);
		if (!outputItem.isEmpty()) {
			json.add("item_output", itemStackJson(outputItem));
		}
		if (!outputChemical.isEmpty()) {
			json.add("chemical_output", chemicalStackJson(outputChemical));
		}
	}
}
