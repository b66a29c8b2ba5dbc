// Stand-in for Mekanism: ChemicalCrystallizerRecipeBuilder, chemical-to-item recipes (chemical crystallizer).
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;

import net.minecraft.world.item.ItemStack;

public class ChemicalCrystallizerRecipeBuilder extends MekanismRecipeBuilder<ChemicalCrystallizerRecipeBuilder> {
	private final ChemicalStackIngredient input;
	private final ItemStack output;

	protected ChemicalCrystallizerRecipeBuilder(ChemicalStackIngredient input, ItemStack output) {
		super(mekSerializer("crystallizing"));
		if (output.isEmpty()) {
			throw new IllegalArgumentException("This crystallizing recipe requires a non empty item output.");
		}
		this.input = input;
		this.output = output;
	}

	public static ChemicalCrystallizerRecipeBuilder crystallizing(ChemicalStackIngredient input, ItemStack output) {
		return new ChemicalCrystallizerRecipeBuilder(input, output);
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("input", chemicalJson(input));
		json.add("output", itemStackJson(output));
	}
}
