/*
 * Loads research definitions from json on each data reload, turning each file into a Research
 * keyed by its file id. It also builds a reverse index from recipe id to the research whose
 * RecipeReward grants that recipe. Both indexes are static and are swapped for new immutable maps
 * at the end of apply, so the lookups here serve the previous set until a reload finishes. A file
 * that fails to parse is logged and left out.
 */
package com.galtafen.mod.research;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.galtafen.mod.GaltafenMod;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

/** Loads <code>data/&lt;namespace&gt;/research/*.json</code> defining every researchable. */
public class ResearchManager extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Empty until the first reload applies; replaced as a whole by apply, never changed in place.
     */
    private static Map<ResourceLocation, Research> researches = Map.of();
    /**
     * When two researches reward the same recipe, whichever json is processed later wins, because
     * put overwrites.
     */
    private static Map<ResourceLocation, ResourceLocation> recipeUnlocks = Map.of();

    public ResearchManager() {
        // "research" is the folder scanned under each namespace's data directory; the ids handed
        // to apply are file paths without the .json extension.
        super(GSON, "research");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> jsons, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, Research> loaded = new HashMap<>();
        Map<ResourceLocation, ResourceLocation> unlocks = new HashMap<>();
        jsons.forEach((id, json) -> {
            // Catching per file lets one bad definition fail alone while the rest still load.
            try {
                Research research = Research.fromJson(id, GsonHelper.convertToJsonObject(json, "research"));
                loaded.put(id, research);
                research.rewards().forEach(reward -> {
                    if (reward instanceof RecipeReward recipeReward) unlocks.put(recipeReward.recipe(), id);
                });
            } catch (Exception e) {
                GaltafenMod.LOGGER.error("Failed to load research {}", id, e);
            }
        });
        // Map.copyOf gives immutable snapshots, so callers of all() and map() cannot alter the
        // loaded set.
        researches = Map.copyOf(loaded);
        recipeUnlocks = Map.copyOf(unlocks);
        // The count leaves out files that failed to load.
        GaltafenMod.LOGGER.info("Loaded {} researches", loaded.size());
    }

    public static Research get(ResourceLocation id) {
        return researches.get(id);
    }

    public static Collection<Research> all() {
        return researches.values();
    }

    public static Map<ResourceLocation, Research> map() {
        return researches;
    }

    /** The research that gates this recipe, or null if it is unlocked from the outset. */
    public static ResourceLocation researchForRecipe(ResourceLocation recipe) {
        // Null for any recipe no RecipeReward names, which callers treat as usable from the
        // outset.
        return recipeUnlocks.get(recipe);
    }
}
