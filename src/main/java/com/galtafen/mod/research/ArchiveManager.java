/*
 * Loads the datapack archive entries on each resource reload. Every JSON file under the "archive"
 * folder becomes an ArchiveEntry keyed by the file's id. The batch is then published as one
 * immutable static map, which all() reads.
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

/**
 * Entrées d'Archive datapack — un {@link ArchiveEntry} par fichier
 * {@code archive/<id>.json}. Une entrée illisible est journalisée et ignorée.
 */
public class ArchiveManager extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Starts empty, so all() returns nothing before the first reload.
     */
    private static Map<ResourceLocation, ArchiveEntry> entries = Map.of();

    public ArchiveManager() {
        super(GSON, "archive");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> jsons, ResourceManager manager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, ArchiveEntry> loaded = new HashMap<>();
        jsons.forEach((id, json) -> {
            try {
                loaded.put(id, ArchiveEntry.fromJson(id, GsonHelper.convertToJsonObject(json, "archive")));
            } catch (Exception ex) {
                GaltafenMod.LOGGER.error("Failed to load archive entry {}", id, ex);
            }
        });
        // The map is published only after every file is processed, so all() never sees a
        // half-built map. The immutable copy also makes the returned values collection read-only.
        entries = Map.copyOf(loaded);
    }

    public static Collection<ArchiveEntry> all() {
        return entries.values();
    }
}
