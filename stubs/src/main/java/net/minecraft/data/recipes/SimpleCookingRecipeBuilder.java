// Stand-in for Minecraft: SimpleCookingRecipeBuilder, furnace and blast furnace recipes.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class SimpleCookingRecipeBuilder implements RecipeBuilder {
	private final String type;
	private final RecipeCategory category;
	private final Item result;
	private final Ingredient ingredient;
	private final float experience;
	private final int cookingTime;
	private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

	private SimpleCookingRecipeBuilder(String type, RecipeCategory category, ItemLike result, Ingredient ingredient, float experience,
			int cookingTime) {
		this.type = type;
		this.category = category;
		this.result = result.asItem();
		this.ingredient = ingredient;
		this.experience = experience;
		this.cookingTime = cookingTime;
	}

	public static SimpleCookingRecipeBuilder smelting(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience,
			int cookingTime) {
		return new SimpleCookingRecipeBuilder("minecraft:smelting", category, result, ingredient, experience, cookingTime);
	}

	public static SimpleCookingRecipeBuilder blasting(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience,
			int cookingTime) {
		return new SimpleCookingRecipeBuilder("minecraft:blasting", category, result, ingredient, experience, cookingTime);
	}

	@Override
	public SimpleCookingRecipeBuilder unlockedBy(String name, Criterion<?> criterion) {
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
		json.addProperty("category", category == RecipeCategory.BUILDING_BLOCKS ? "blocks" : "misc");
		json.add("ingredient", RecipeBuilder.ingredientJson(ingredient));
		json.add("result", RecipeBuilder.resultJson(result, 1));
		json.addProperty("experience", experience);
		json.addProperty("cookingtime", cookingTime);
		output.acceptJson(id, json, RecipeBuilder.unlockAdvancement(id, category, criteria));
	}
}
