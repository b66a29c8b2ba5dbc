// Stand-in for Minecraft: ShapelessRecipeBuilder, a crafting-grid recipe without a pattern.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class ShapelessRecipeBuilder implements RecipeBuilder {
	private final RecipeCategory category;
	private final Item result;
	private final int count;
	private final List<Ingredient> ingredients = new ArrayList<>();
	private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

	private ShapelessRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
		this.category = category;
		this.result = result.asItem();
		this.count = count;
	}

	public static ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result) {
		return shapeless(category, result, 1);
	}

	public static ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result, int count) {
		return new ShapelessRecipeBuilder(category, result, count);
	}

	public ShapelessRecipeBuilder requires(ItemLike item) {
		return requires(item, 1);
	}

	public ShapelessRecipeBuilder requires(ItemLike item, int quantity) {
		for (int i = 0; i < quantity; i++) {
			throw new UnsupportedOperationException("pending Ingredient.of");
		}
		return this;
	}

	public ShapelessRecipeBuilder requires(Ingredient ingredient) {
		ingredients.add(ingredient);
		return this;
	}

	@Override
	public ShapelessRecipeBuilder unlockedBy(String name, Criterion<?> criterion) {
		criteria.put(name, criterion);
		return this;
	}

	@Override
	public Item getResult() {
		return result;
	}

	@Override
	public void save(RecipeOutput output, ResourceLocation id) {
		JsonObject json = RecipeBuilder.typed("minecraft:crafting_shapeless");
		json.addProperty("category", category.getFolderName());
		JsonArray list = new JsonArray();
		ingredients.forEach(i -> list.add(RecipeBuilder.ingredientJson(i)));
		json.add("ingredients", list);
		json.add("result", RecipeBuilder.resultJson(result, count));
		output.acceptJson(id, json, RecipeBuilder.unlockAdvancement(id, category, criteria));
	}
}
