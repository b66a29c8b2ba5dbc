// Stand-in for NeoForge's RecipeOutput: where generated recipes (and their unlock advancements) go.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.neoforge.common.conditions.ICondition;

import org.jetbrains.annotations.Nullable;

public interface RecipeOutput {
	/** A recipe object, written through its serializer's codec. */
	void accept(ResourceLocation id, Recipe<?> recipe, @Nullable AdvancementHolder advancement, ICondition... conditions);

	/** A recipe already in its JSON form (with its "type"), as the data builders make it. */
	void acceptJson(ResourceLocation id, JsonObject recipe, @Nullable AdvancementHolder advancement, ICondition... conditions);

	/** The same output, with the given load conditions added to everything accepted through it. */
	default RecipeOutput withConditions(ICondition... conditions) {
		RecipeOutput parent = this;
		List<ICondition> added = List.of(conditions);
		return new RecipeOutput() {
			@Override
			public void accept(ResourceLocation id, Recipe<?> recipe, @Nullable AdvancementHolder advancement, ICondition... more) {
				parent.accept(id, recipe, advancement, join(more));
			}

			@Override
			public void acceptJson(ResourceLocation id, JsonObject recipe, @Nullable AdvancementHolder advancement, ICondition... more) {
				parent.acceptJson(id, recipe, advancement, join(more));
			}

			private ICondition[] join(ICondition[] more) {
				List<ICondition> all = new ArrayList<>(added);
				all.addAll(List.of(more));
				return all.toArray(ICondition[]::new);
			}
		};
	}
}
