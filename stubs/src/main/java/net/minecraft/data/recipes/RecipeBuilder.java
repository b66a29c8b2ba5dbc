// Stand-in for Minecraft: RecipeBuilder, the common part of the data recipe builders.
package net.minecraft.data.recipes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.JsonOps;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public interface RecipeBuilder {
	RecipeBuilder unlockedBy(String name, Criterion<?> criterion);

	Item getResult();

	void save(RecipeOutput output, ResourceLocation id);

	default void save(RecipeOutput output) {
		save(output, getDefaultRecipeId(getResult()));
	}

	static ResourceLocation getDefaultRecipeId(ItemLike item) {
		return BuiltInRegistries.ITEM.getKey(item.asItem());
	}

	static JsonElement ingredientJson(Ingredient ingredient) {
		return Ingredient.CODEC_NONEMPTY.encodeStart(JsonOps.INSTANCE, ingredient).getOrThrow();
	}

	static JsonElement resultJson(ItemLike item, int count) {
		return ItemStack.STRICT_CODEC.encodeStart(JsonOps.INSTANCE, new ItemStack(item, count)).getOrThrow();
	}

	static JsonObject typed(String type) {
		JsonObject json = new JsonObject();
		json.addProperty("type", type);
		return json;
	}

	/** The unlock advancement at recipes/<category>/<path>: met by any one of the criteria. */
	static AdvancementHolder unlockAdvancement(ResourceLocation id, RecipeCategory category, Map<String, Criterion<?>> criteria) {
		if (criteria.isEmpty()) {
			throw new IllegalStateException("No way of obtaining recipe " + id);
		}
		ResourceLocation advancementId = ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
				"recipes/" + category.getFolderName() + "/" + id.getPath());
		return new AdvancementHolder(advancementId, new Advancement(Optional.of(ResourceLocation.withDefaultNamespace("recipes/root")),
				Optional.empty(), criteria, List.of(List.copyOf(criteria.keySet()))));
	}
}
