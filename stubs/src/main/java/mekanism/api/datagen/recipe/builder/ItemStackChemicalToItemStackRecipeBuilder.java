// Stand-in for Mekanism: ItemStackChemicalToItemStackRecipeBuilder, item plus chemical into an item (infuser, purifier, injector).
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;

import net.minecraft.world.item.ItemStack;

public class ItemStackChemicalToItemStackRecipeBuilder extends MekanismRecipeBuilder<ItemStackChemicalToItemStackRecipeBuilder> {
	private final ItemStackIngredient itemInput;
	private final ChemicalStackIngredient chemicalInput;
	private final ItemStack output;
	private final boolean perTickUsage;

	protected ItemStackChemicalToItemStackRecipeBuilder(ItemStackIngredient itemInput, ChemicalStackIngredient chemicalInput,
			ItemStack output, boolean perTickUsage, String type) {
		super(mekSerializer(type));
		if (output.isEmpty()) {
			throw new IllegalArgumentException("This output must not be empty");
		}
		this.itemInput = itemInput;
		this.chemicalInput = chemicalInput;
		this.output = output;
		this.perTickUsage = perTickUsage;
	}

	public static ItemStackChemicalToItemStackRecipeBuilder metallurgicInfusing(ItemStackIngredient itemInput,
			ChemicalStackIngredient chemicalInput, ItemStack output, boolean perTickUsage) {
		return new ItemStackChemicalToItemStackRecipeBuilder(itemInput, chemicalInput, output, perTickUsage, "metallurgic_infusing");
	}

	public static ItemStackChemicalToItemStackRecipeBuilder purifying(ItemStackIngredient itemInput,
			ChemicalStackIngredient chemicalInput, ItemStack output, boolean perTickUsage) {
		return new ItemStackChemicalToItemStackRecipeBuilder(itemInput, chemicalInput, output, perTickUsage, "purifying");
	}

	public static ItemStackChemicalToItemStackRecipeBuilder injecting(ItemStackIngredient itemInput,
			ChemicalStackIngredient chemicalInput, ItemStack output, boolean perTickUsage) {
		return new ItemStackChemicalToItemStackRecipeBuilder(itemInput, chemicalInput, output, perTickUsage, "injecting");
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("item_input", itemJson(itemInput));
		json.add("chemical_input", chemicalJson(chemicalInput));
		json.add("output", itemStackJson(output));
		json.addProperty("per_tick_usage", perTickUsage);
	}
}
