// Stand-in for Minecraft: SingleItemRecipeBuilder, one-input recipes such as the stonecutter's.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class SingleItemRecipeBuilder implements RecipeBuilder {
	private final String type;
	private final RecipeCategory category;
	private final Item result;
	private final Ingredient ingredient;
	private final int count;
	private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

	private SingleItemRecipeBuilder(String type, RecipeCategory category, Ingredient ingredient, ItemLike result, int count) {
		this.type = type;
		this.category = category;
		this.ingredient = ingredient;
		this.result = result.asItem();
		this.count = count;
	}

	public static SingleItemRecipeBuilder stonecutting(Ingredient ingredient, RecipeCategory category, ItemLike result, int count) {
		return new SingleItemRecipeBuilder("minecraft:stonecutting", category, ingredient, result, count);
	}

	@Override
	public SingleItemRecipeBuilder unlockedBy(String name, Criterion<?> criterion) {
		criteria.put(name, criterion);
		return this;
	}

	@Override
	public Item getResult() {
		return result;
	}

	@Override
	public void save(RecipeOutput output, ResourceLocation id) {
		JsonObject json = RecipeBuilder.typed(type);
		json.add("ingredient", RecipeBuilder.ingredientJson(ingredient));
		json.add("result", RecipeBuilder.resultJson(result, count));
		output.acceptJson(id, json, RecipeBuilder.unlockAdvancement(id, category, criteria));
	}
}
