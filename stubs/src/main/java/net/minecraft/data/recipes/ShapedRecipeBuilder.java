// Stand-in for Minecraft: ShapedRecipeBuilder, a crafting-grid recipe with a pattern.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.ItemLike;

public class ShapedRecipeBuilder implements RecipeBuilder {
	private final RecipeCategory category;
	private final Item result;
	private final int count;
	private final List<String> rows = new ArrayList<>();
	private final Map<Character, Ingredient> key = new LinkedHashMap<>();
	private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

	private ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
		this.category = category;
		this.result = result.asItem();
		this.count = count;
	}

	public static ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result) {
		return shaped(category, result, 1);
	}

	public static ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result, int count) {
		return new ShapedRecipeBuilder(category, result, count);
	}

	public ShapedRecipeBuilder define(Character symbol, ItemLike item) {
		return define(symbol, Ingredient.of(item));
	}

	public ShapedRecipeBuilder define(Character symbol, Ingredient ingredient) {
		if (key.containsKey(symbol)) {
			throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
		}
		if (symbol == ' ') {
			throw new IllegalArgumentException("Symbol ' ' (whitespace) is reserved and cannot be defined");
		}
		key.put(symbol, ingredient);
		return this;
	}

	public ShapedRecipeBuilder pattern(String row) {
		if (!rows.isEmpty() && row.length() != rows.get(0).length()) {
			throw new IllegalArgumentException("Pattern must be the same width on every line!");
		}
		rows.add(row);
		return this;
	}

	@Override
	public ShapedRecipeBuilder unlockedBy(String name, Criterion<?> criterion) {
		criteria.put(name, criterion);
		return this;
	}

	@Override
	public Item getResult() {
		return result;
	}

	@Override
	public void save(RecipeOutput output, ResourceLocation id) {
		// This stub checks only for undefined symbols; Minecraft also rejects a builder with no
		// pattern rows or with a defined symbol the pattern never uses. The group is always empty
		// here, while Minecraft's builder sets it through group(...).
		for (String row : rows) {
			for (char c : row.toCharArray()) {
				if (c != ' ' && !key.containsKey(c)) {
					throw new IllegalStateException("Pattern in recipe " + id + " uses undefined symbol '" + c + "'");
				}
			}
		}
		Map<String, Ingredient> keys = new LinkedHashMap<>();
		key.forEach((symbol, ingredient) -> keys.put(String.valueOf(symbol), ingredient));
		CraftingBookCategory book = category == RecipeCategory.BUILDING_BLOCKS ? CraftingBookCategory.BUILDING : CraftingBookCategory.MISC;
		output.accept(id, new ShapedRecipe("", book, keys, rows, new ItemStack(result, count)),
				RecipeBuilder.unlockAdvancement(id, category, criteria));
	}
}
