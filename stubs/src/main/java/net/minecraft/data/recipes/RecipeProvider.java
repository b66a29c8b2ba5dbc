// Stand-in for Minecraft: RecipeProvider, writes data/<ns>/recipe/ and the recipe unlock advancements.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.conditions.FalseCondition;
import net.neoforged.neoforge.common.conditions.ICondition;

import org.jetbrains.annotations.Nullable;

public abstract class RecipeProvider implements DataProvider {
	protected final PackOutput.PathProvider recipePathProvider;
	protected final PackOutput.PathProvider advancementPathProvider;
	private final CompletableFuture<HolderLookup.Provider> registries;

	public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
		this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
		this.advancementPathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancement");
		this.registries = registries;
	}

	protected abstract void buildRecipes(RecipeOutput output);

	@Override
	public CompletableFuture<?> run(CachedOutput cache) {
		return registries.thenCompose(lookup -> {
			Set<ResourceLocation> ids = new HashSet<>();
			List<CompletableFuture<?>> writes = new ArrayList<>();
			buildRecipes(new RecipeOutput() {
				@Override
				public void accept(ResourceLocation id, Recipe<?> recipe, @Nullable AdvancementHolder advancement, ICondition... conditions) {
					acceptJson(id, encode(recipe), advancement, conditions);
				}

				@Override
				public void acceptJson(ResourceLocation id, JsonObject recipe, @Nullable AdvancementHolder advancement,
						ICondition... conditions) {
					if (!ids.add(id)) {
						throw new IllegalStateException("Duplicate recipe " + id);
					}
					JsonObject json = recipe.deepCopy();
					if (conditions.length > 0) {
						json.add("neoforge:conditions", conditionsJson(conditions));
					}
					writes.add(DataProvider.saveStable(cache, json, recipePathProvider.json(id)));
					if (advancement != null) {
						JsonObject adv = advancement.value().toJson();
						if (conditions.length > 0) {
							adv.add("neoforge:conditions", conditionsJson(conditions));
						}
						writes.add(DataProvider.saveStable(cache, adv, advancementPathProvider.json(advancement.id())));
					}
				}
			});
			return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
		});
	}

	/** The recipe as its serializer's codec writes it, under "type". */
	private static JsonObject encode(Recipe<?> recipe) {
		return Recipe.CODEC.encodeStart(JsonOps.INSTANCE, recipe).getOrThrow().getAsJsonObject();
	}

	private static JsonArray conditionsJson(ICondition[] conditions) {
		JsonArray list = new JsonArray();
		for (ICondition condition : conditions) {
			JsonObject c = new JsonObject();
			// Only FalseCondition has a JSON form in this stub, and any other condition throws;
			// NeoForge writes every condition through its codec.
			if (!(condition instanceof FalseCondition)) {
				throw new IllegalArgumentException("No JSON form for condition " + condition);
			}
			c.addProperty("type", "neoforge:false");
			list.add(c);
		}
		return list;
	}

	@Override
	public String getName() {
		return "Recipes";
	}

	protected static Criterion<InventoryChangeTrigger.TriggerInstance> has(ItemLike item) {
		return InventoryChangeTrigger.TriggerInstance.hasItems(item);
	}

	protected static String getHasName(ItemLike item) {
		return "has_" + getItemName(item);
	}

	protected static String getItemName(ItemLike item) {
		return BuiltInRegistries.ITEM.getKey(item.asItem()).getPath();
	}
}
