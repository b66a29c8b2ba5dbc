// Stand-in for Mekanism: ItemStackToItemStackRecipeBuilder, item-to-item machine recipes (crusher, enrichment chamber).
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;

import mekanism.api.datagen.recipe.MekanismRecipeBuilder;
import mekanism.api.recipes.ingredients.ItemStackIngredient;

import net.minecraft.world.item.ItemStack;

public class ItemStackToItemStackRecipeBuilder extends MekanismRecipeBuilder<ItemStackToItemStackRecipeBuilder> {
	private final ItemStackIngredient input;
	private final ItemStack output;

	protected ItemStackToItemStackRecipeBuilder(ItemStackIngredient input, ItemStack output, String type) {
		super(mekSerializer(type));
		if (output.isEmpty()) {
			throw new IllegalArgumentException("This output must not be empty");
		}
		this.input = input;
		this.output = output;
	}

	public static ItemStackToItemStackRecipeBuilder crushing(ItemStackIngredient input, ItemStack output) {
		return new ItemStackToItemStackRecipeBuilder(input, output, "crushing");
	}

	public static ItemStackToItemStackRecipeBuilder enriching(ItemStackIngredient input, ItemStack output) {
		return new ItemStackToItemStackRecipeBuilder(input, output, "enriching");
	}

	@Override
	protected void serializeRecipeData(JsonObject json) {
		json.add("input", itemJson(input));
		json.add("output", itemStackJson(output));
	}
}
