// Stand-in for Minecraft: RecipeManager, every recipe loaded from the data "recipe" directories, by id and by type.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

public class RecipeManager extends SimpleJsonResourceReloadListener {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final Gson GSON = new GsonBuilder().create();

	static {
		// The vanilla serializers register when RecipeSerializer loads; recipes are read by serializer id.
		RecipeSerializer.SHAPED_RECIPE.codec();
	}

	private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

	public RecipeManager(HolderLookup.Provider registries) {
		super(GSON, "recipe");
	}

	@Override
	protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
		Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
		for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
			DataResult<Recipe<?>> recipe = Recipe.CODEC.parse(JsonOps.INSTANCE, file.getValue());
			if (recipe.isError()) {
				LOGGER.error("Parsing error loading recipe {}: {}", file.getKey(), recipe.error().get().message());
			} else {
				loaded.put(file.getKey(), new RecipeHolder<>(file.getKey(), recipe.getOrThrow()));
			}
		}
		byName = loaded;
		LOGGER.info("Loaded {} recipes", loaded.size());
	}

	public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
		Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
		for (RecipeHolder<?> holder : recipes) loaded.put(holder.id(), holder);
		byName = loaded;
	}

	public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
		return Optional.ofNullable(byName.get(id));
	}

	public Collection<RecipeHolder<?>> getRecipes() {
		return byName.values();
	}

	@SuppressWarnings("unchecked")
	public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
		List<RecipeHolder<T>> result = new ArrayList<>();
		for (RecipeHolder<?> holder : byName.values()) {
			if (holder.value().getType() == type) result.add((RecipeHolder<T>) holder);
		}
		return result;
	}

	public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
		if (input.isEmpty()) return Optional.empty();
		for (RecipeHolder<T> holder : getAllRecipesFor(type)) {
			if (holder.value().matches(input, level)) return Optional.of(holder);
		}
		return Optional.empty();
	}
}
