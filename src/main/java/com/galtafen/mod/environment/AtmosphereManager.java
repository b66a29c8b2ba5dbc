/*
 * Loads each dimension's gas mixture from datapack JSON files in the "atmosphere" folder,
 * resolving every gas id through Mekanism's chemical registry. Each reload builds a fresh map and
 * swaps it into one shared static field, which all() and of() read. When no file loads, lookups
 * fall back to the built-in mixtures, and of() falls back again to the Overworld's mixture. toJson
 * writes a mixture in the same shape apply reads.
 */
package com.galtafen.mod.environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galtafen.mod.GaltafenMod;
import com.galtafen.mod.block.entity.AirSeparationUnitBlockEntity;
import com.galtafen.mod.init.ModGases;
import com.galtafen.mod.worldgen.ModDimensions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Atmosphere datapack: the gas mixture of each dimension. Add (or override)
 * a dimension by dropping a JSON file in {@code data/<namespace>/atmosphere/}:
 *
 * <pre>{@code
 * { "dimension": "galtafen:mars",
 *   "gases": [ { "gas": "mekanism:carbon_dioxide", "fraction": 0.953 },
 *              { "gas": "mekanism:nitrogen",        "fraction": 0.027 } ] }
 * }</pre>
 *
 * Gas ids resolve through Mekanism's chemical registry.
 */
public class AtmosphereManager extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().create();
    private static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");
    private static final List<AirSeparationUnitBlockEntity.Share> EARTH = List.of(
            new AirSeparationUnitBlockEntity.Share(ModGases.NITROGEN, 0.7808),
            new AirSeparationUnitBlockEntity.Share(MekanismChemicals.OXYGEN, 0.2095),
            new AirSeparationUnitBlockEntity.Share(ModGases.ARGON, 0.0093));

    /**
     * Starts empty, so lookups serve the built-in defaults until a reload loads at least one file.
     */
    private static Map<ResourceLocation, List<AirSeparationUnitBlockEntity.Share>> loaded = Map.of();

    public AtmosphereManager() {
        // Files come from data/<namespace>/atmosphere/; the map key apply receives is the file's
        // id, not the dimension it declares.
        super(GSON, "atmosphere");
    }

    /** Built-in mixtures for the Overworld, Venus and Titan. */
    public static Map<ResourceLocation, List<AirSeparationUnitBlockEntity.Share>> defaults() {
        // A new map on every call, so a caller that changes it affects no other caller.
        Map<ResourceLocation, List<AirSeparationUnitBlockEntity.Share>> defaults = new LinkedHashMap<>();
        defaults.put(OVERWORLD, EARTH);
        defaults.put(ModDimensions.VENUS.location(), List.of(
                new AirSeparationUnitBlockEntity.Share(ModGases.CARBON_DIOXIDE, 0.965),
                new AirSeparationUnitBlockEntity.Share(ModGases.NITROGEN, 0.035)));
        defaults.put(ResourceLocation.fromNamespaceAndPath("galtafen", "titan"), List.of(
                new AirSeparationUnitBlockEntity.Share(ModGases.NITROGEN, 0.984),
                new AirSeparationUnitBlockEntity.Share(ModGases.METHANE, 0.014)));
        return defaults;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> jsons, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, List<AirSeparationUnitBlockEntity.Share>> result = new LinkedHashMap<>();
        // Each file sits in its own try, so a malformed file is logged and dropped while the
        // others still load.
        jsons.forEach((id, json) -> {
            try {
                JsonObject root = GsonHelper.convertToJsonObject(json, "atmosphere");
                List<AirSeparationUnitBlockEntity.Share> gases = new ArrayList<>();
                for (JsonElement element : GsonHelper.getAsJsonArray(root, "gases")) {
                    JsonObject entry = GsonHelper.convertToJsonObject(element, "gas");
                    ResourceLocation gasId = ResourceLocation.parse(GsonHelper.getAsString(entry, "gas"));
                    // An unknown id throws, which discards the whole file through the catch below
                    // rather than leaving out just that gas.
                    if (!MekanismAPI.CHEMICAL_REGISTRY.containsKey(gasId)) {
                        throw new IllegalArgumentException("Unknown chemical " + gasId);
                    }
                    Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.get(gasId);
                    // The resolved chemical is wrapped in a supplier to fit Share's gas field,
                    // which toJson reads back with get().
                    gases.add(new AirSeparationUnitBlockEntity.Share(() -> chemical,
                            GsonHelper.getAsDouble(entry, "fraction")));
                }
                // The key is the declared dimension, so when two files name the same dimension,
                // the one visited later replaces the earlier. A missing "dimension" throws only
                // after the gases are parsed, and the file is skipped.
                result.put(ResourceLocation.parse(GsonHelper.getAsString(root, "dimension")), List.copyOf(gases));
            } catch (Exception e) {
                GaltafenMod.LOGGER.error("Failed to load atmosphere {}", id, e);
            }
        });
        // Replaced wholesale, never merged. If every file fails, the map is empty, and all() goes
        // back to the defaults.
        loaded = Map.copyOf(result);
    }

    /** The datapack mixtures, or the defaults when none are loaded. */
    public static Map<ResourceLocation, List<AirSeparationUnitBlockEntity.Share>> all() {
        return loaded.isEmpty() ? defaults() : loaded;
    }

    /** The mixture of a dimension, falling back to the Overworld's. */
    public static List<AirSeparationUnitBlockEntity.Share> of(ResourceLocation dimension) {
        Map<ResourceLocation, List<AirSeparationUnitBlockEntity.Share>> mixtures = all();
        // The fallback only looks inside the active map. If a datapack defines only Mars, asking
        // for Venus skips the built-in Venus mixture: the lookup finds no Overworld entry either,
        // so it returns EARTH.
        return mixtures.getOrDefault(dimension, mixtures.getOrDefault(OVERWORLD, EARTH));
    }

    /** Serializes a mixture back to the datapack's JSON form. */
    public static JsonObject toJson(ResourceLocation dimension, List<AirSeparationUnitBlockEntity.Share> gases) {
        JsonObject root = new JsonObject();
        root.addProperty("dimension", dimension.toString());
        JsonArray array = new JsonArray();
        for (AirSeparationUnitBlockEntity.Share share : gases) {
            JsonObject entry = new JsonObject();
            // Reverses the registry lookup done in apply, so the written JSON loads back as the
            // same mixture.
            entry.addProperty("gas", MekanismAPI.CHEMICAL_REGISTRY.getKey(share.gas().get()).toString());
            entry.addProperty("fraction", share.fraction());
            array.add(entry);
        }
        root.add("gases", array);
        return root;
    }
}
