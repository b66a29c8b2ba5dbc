// Stand-in for Minecraft: SimpleCookingRecipeBuilder, furnace and blast furnace recipes.
package net.minecraft.data.recipes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.ItemLike;

public class SimpleCookingRecipeBuilder implements RecipeBuilder {
	private final RecipeCategory category;
	private final Item result;
	private final Ingredient ingredient;
	private final float experience;
	private final int cookingTime;
	private final AbstractCookingRecipe.Factory<?> factory;
	private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

	private SimpleCookingRecipeBuilder(RecipeCategory category, ItemLike result, Ingredient ingredient, float experience, int cookingTime,
			AbstractCookingRecipe.Factory<?> factory) {
		this.category = category;
		this.result = result.asItem();
		this.ingredient = ingredient;
		this.experience = experience;
		this.cookingTime = cookingTime;
		this.factory = factory;
	}

	public static SimpleCookingRecipeBuilder smelting(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience,
			int cookingTime) {
		return new SimpleCookingRecipeBuilder(category, result, ingredient, experience, cookingTime, SmeltingRecipe::new);
	}

	public static SimpleCookingRecipeBuilder blasting(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience,
			int cookingTime) {
		return new SimpleCookingRecipeBuilder(category, result, ingredient, experience, cookingTime, BlastingRecipe::new);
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
		// The book category follows the recipe category in this stub; Minecraft picks it from the
		// result instead: food or blocks for smelting, blocks for blasting, else misc.
		CookingBookCategory book = category == RecipeCategory.BUILDING_BLOCKS ? CookingBookCategory.BLOCKS : CookingBookCategory.MISC;
		output.accept(id, factory.create("", book, ingredient, new ItemStack(result), experience, cookingTime),
				RecipeBuilder.unlockAdvancement(id, category, criteria));
	}
}
