// Stand-in for Mekanism: ChemicalDissolutionRecipeBuilder, item plus chemical into a chemical (dissolution chamber).
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;

public class ChemicalDissolutionRecipeBuilder extends MekanismRecipeBuilder<ChemicalDissolutionRecipeBuilder> {
	private final ItemStackIngredient itemInput;
	private final ChemicalStackIngredient chemicalInput;
	private final ChemicalStack output;
	private final boolean perTickUsage;

	protected ChemicalDissolutionRecipeBuilder(ItemStackIngredient itemInput, ChemicalStackIngredient chemicalInput,
			ChemicalStack output, boolean perTickUsage) {
		super(mekSerializer("dissolution"));
		if (output.isEmpty()) {
			throw new IllegalArgumentException("This dissolution chamber recipe requires a non empty chemical output.");
		}
		this.itemInput = itemInput;
		this.chemicalInput = chemicalInput;
		this.output = output;
		this.perTickUsage = perTickUsage;
	}

	public static ChemicalDissolutionRecipeBuilder dissolution(ItemStackIngredient itemInput, ChemicalStackIngredient chemicalInput,
			ChemicalStack output, boolean perTickUsage) {
		return new ChemicalDissolutionRecipeBuilder(itemInput, chemicalInput, output, perTickUsage);
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("item_input", itemJson(itemInput));
		json.add("chemical_input", chemicalJson(chemicalInput));
		json.add("output", chemicalStackJson(output));
		json.addProperty("per_tick_usage", perTickUsage);
	}
}
