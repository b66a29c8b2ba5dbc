package com.galtafen.mod.environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.galtafen.mod.GaltafenMod;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Loads environment profiles from the "environment" data folder on each reload and indexes them by
 * id and by dimension.
 */
public class EnvironmentManager extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();

    /** Dev override of which profile applies to a player, by id. */
    private static final Map<UUID, ResourceLocation> SIMULATED = new HashMap<>();

    /**
     * Both maps are swapped for immutable copies at the end of apply, so readers never see a
     * half-built map.
     */
    private static Map<ResourceLocation, Environment> environments = Map.of();
    private static Map<ResourceLocation, Environment> byDimension = Map.of();
    @Nullable
    private static Environment client;

    public EnvironmentManager() {
        super(GSON, "environment");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> jsons, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, Environment> loaded = new HashMap<>();
        Map<ResourceLocation, Environment> dimensions = new HashMap<>();
        jsons.forEach((id, json) -> {
            try {
                Environment environment = Environment.fromJson(id, GsonHelper.convertToJsonObject(json, "environment"));
                loaded.put(id, environment);
                // When two profiles name the same dimension, the one processed last wins.
                dimensions.put(environment.dimension(), environment);
            } catch (Exception e) {
                GaltafenMod.LOGGER.error("Failed to load environment {}", id, e);
            }
        });
        environments = Map.copyOf(loaded);
        byDimension = Map.copyOf(dimensions);
    }

    public static Collection<ResourceLocation> ids() {
        return environments.keySet();
    }

    @Nullable
    public static Environment get(ResourceLocation id) {
        return environments.get(id);
    }

    /** Environment of the dimension the level belongs to, if any. On the
     *  client, falls back to the profile the server sent when none is
     *  loaded locally for that dimension. */
    @Nullable
    public static Environment of(Level level) {
        ResourceLocation dimension = level.dimension().location();
        Environment environment = byDimension.get(dimension);
        // The server-sent profile is used only if it names this same dimension, so a profile left
        // over from another dimension is ignored.
        if (environment == null && level.isClientSide && client != null
                && client.dimension().equals(dimension)) {
            return client;
        }
        return environment;
    }

    public static void setClient(@Nullable Environment environment) {
        client = environment;
    }

    /** Environment of a player: the simulated one when a dev override is set,
     *  otherwise the dimension they stand in. */
    @Nullable
    public static Environment of(Player player) {
        ResourceLocation simulated = SIMULATED.get(player.getUUID());
        // An override whose id is gone after a reload falls through to the dimension profile but
        // stays stored.
        if (simulated != null && environments.containsKey(simulated)) {
            return environments.get(simulated);
        }
        // Unlike the level lookup, this has no client fallback.
        return byDimension.get(player.level().dimension().location());
    }

    /** Overrides the environment a player experiences, or clears the override
     *  with a null id. Session-only, kept in memory. */
    public static void simulate(Player player, @Nullable ResourceLocation id) {
        if (id == null) {
            SIMULATED.remove(player.getUUID());
        } else {
            SIMULATED.put(player.getUUID(), id);
        }
    }
}
