// Stand-in for Minecraft: RecipeManager, every recipe loaded from the data "recipe" directories, by id and by type.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.conditions.FalseCondition;
import org.slf4j.Logger;

public class RecipeManager extends SimpleJsonResourceReloadListener {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final Gson GSON = new GsonBuilder().create();
	private static final String CONDITIONS = "neoforge:conditions";

	static {
		// The vanilla serializers register when RecipeSerializer loads; recipes are read by serializer id.
		RecipeSerializer.SHAPED_RECIPE.codec();
	}

	private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

	/**
	 * The registries argument is ignored here, while Minecraft keeps it and parses recipes with
	 * registry-aware ops; this stub parses them with plain JsonOps.
	 */
	public RecipeManager(HolderLookup.Provider registries) {
		super(GSON, "recipe");
	}

	// Each file is decoded by the serializer its "type" names; files whose load conditions fail, or whose type no
	// serializer is registered for (recipes of mods not present), are left out.
	@Override
	protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
		Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
		Map<String, Integer> unknownTypes = new TreeMap<>();
		int disabled = 0;
		for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
			ResourceLocation id = file.getKey();
			if (!file.getValue().isJsonObject()) {
				LOGGER.error("Parsing error loading recipe {}: not a JSON object", id);
				continue;
			}
			JsonObject json = file.getValue().getAsJsonObject();
			Optional<Boolean> conditions = conditionsHold(json.get(CONDITIONS));
			if (conditions.isEmpty()) {
				LOGGER.error("Parsing error loading recipe {}: bad {}", id, CONDITIONS);
				continue;
			}
			if (!conditions.get()) {
				disabled++;
				continue;
			}
			String type = json.has("type") && json.get("type").isJsonPrimitive() ? json.get("type").getAsString() : "";
			ResourceLocation typeId = ResourceLocation.tryParse(type);
			// Minecraft logs an unknown recipe type as a parse error for each file; this stub
			// skips such a file and only counts it for one info line.
			if (typeId == null || !BuiltInRegistries.RECIPE_SERIALIZER.containsKey(typeId)) {
				unknownTypes.merge(type, 1, Integer::sum);
				continue;
			}
			DataResult<Recipe<?>> recipe = Recipe.CODEC.parse(JsonOps.INSTANCE, json);
			if (recipe.isError()) {
				LOGGER.error("Parsing error loading recipe {}: {}", id, recipe.error().get().message());
			} else {
				loaded.put(id, new RecipeHolder<>(id, recipe.getOrThrow()));
			}
		}
		unknownTypes.forEach((type, count) -> LOGGER.info("Skipped {} recipe(s) of unknown type '{}'", count, type));
		if (disabled > 0) LOGGER.info("Skipped {} recipe(s) whose load conditions do not hold", disabled);
		byName = loaded;
		LOGGER.info("Loaded {} recipes", loaded.size());
	}

	// Empty when the conditions can't be read; the one condition type data generation writes is neoforge:false.
	private static Optional<Boolean> conditionsHold(JsonElement conditions) {
		if (conditions == null) return Optional.of(true);
		if (!conditions.isJsonArray()) return Optional.empty();
		boolean hold = true;
		for (JsonElement condition : conditions.getAsJsonArray()) {
			if (!condition.isJsonObject() || !condition.getAsJsonObject().has("type")) return Optional.empty();
			// This stub understands only neoforge:false and treats any other condition type as
			// unreadable, so it skips that recipe with an error; NeoForge evaluates every
			// registered condition type.
			if (!condition.getAsJsonObject().get("type").getAsString().equals("neoforge:false")) return Optional.empty();
			hold &= FalseCondition.INSTANCE.test();
		}
		return Optional.of(hold);
	}

	public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
		return Optional.ofNullable(byName.get(id));
	}

	@SuppressWarnings("unchecked")
	public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
		List<RecipeHolder<T>> result = new ArrayList<>();
		for (RecipeHolder<?> holder : byName.values()) {
			if (holder.value().getType() == type) result.add((RecipeHolder<T>) holder);
		}
		return result;
	}
}
