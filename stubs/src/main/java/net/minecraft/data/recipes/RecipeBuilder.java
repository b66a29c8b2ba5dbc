// Stand-in for Minecraft: RecipeBuilder, the common part of the data recipe builders.
package net.minecraft.data.recipes;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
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

	/** The unlock advancement at recipes/<category>/<path>: met by any one of the criteria. */
	static AdvancementHolder unlockAdvancement(ResourceLocation id, RecipeCategory category, Map<String, Criterion<?>> criteria) {
		if (criteria.isEmpty()) {
			throw new IllegalStateException("No way of obtaining recipe " + id);
		}
		ResourceLocation advancementId = ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
				"recipes/" + category.getFolderName() + "/" + id.getPath());
		// The advancement here holds only the given criteria; Minecraft's builders also add a
		// has_the_recipe criterion and a reward that unlocks the recipe.
		return new AdvancementHolder(advancementId, new Advancement(Optional.of(ResourceLocation.withDefaultNamespace("recipes/root")),
				Optional.empty(), criteria, List.of(List.copyOf(criteria.keySet()))));
	}
}
