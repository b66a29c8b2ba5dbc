/*
 * Keeps, per player UUID, an ordered list of survey centres with the oldest first, stored in the
 * overworld's saved data. It answers whether a chunk lies within GeologicalSurvey.RADIUS chunks of
 * any listed centre. add appends a survey, moving a repeat to the end and dropping the oldest once
 * the list passes 256 entries, and last reads the newest. save and load round-trip each list as
 * compounds holding a dimension id, x and z.
 */
package com.galtafen.mod.observation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** Where each player has surveyed, keeping the most recent {@link #MAX_SURVEYS} per player. */
public class SurveySavedData extends SavedData {

    private static final String NAME = "galtafen_surveys";
    private static final int MAX_SURVEYS = 256;

    /** One finished survey: its dimension and centre chunk. */
    public record Survey(ResourceKey<Level> dimension, ChunkPos center) {
        /**
         * Square rather than circular test: with radius r, centre (10,10) covers x and z from 10-r
         * to 10+r inclusive, and a survey in another dimension never covers.
         */
        public boolean covers(ResourceKey<Level> dim, ChunkPos region) {
            return dimension.equals(dim)
                    && Math.abs(region.x - center.x) <= GeologicalSurvey.RADIUS && Math.abs(region.z - center.z) <= GeologicalSurvey.RADIUS;
        }
    }

    private final Map<UUID, List<Survey>> surveys = new HashMap<>();

    public static SurveySavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SurveySavedData::new, SurveySavedData::load), NAME);
    }

    public void add(UUID player, ResourceKey<Level> dimension, ChunkPos center) {
        List<Survey> list = surveys.computeIfAbsent(player, id -> new ArrayList<>());
        Survey survey = new Survey(dimension, center);
        // Re-surveying the same spot moves it to the end instead of stacking duplicates.
        list.remove(survey);
        list.add(survey);
        // Only one entry is added per call, so removing a single head entry brings the size back
        // to 256; index 0 is the oldest.
        if (list.size() > MAX_SURVEYS) list.remove(0);
        setDirty();
    }

    /** The most recent survey. */
    @Nullable
    public Survey last(UUID player) {
        List<Survey> list = surveys.get(player);
        // Null both for an unknown player and for one whose list is empty.
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public boolean covers(UUID player, ResourceKey<Level> dimension, ChunkPos region) {
        // Linear scan over at most 256 surveys; a player with none yields false.
        return surveys.getOrDefault(player, List.of()).stream().anyMatch(s -> s.covers(dimension, region));
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag players = new CompoundTag();
        surveys.forEach((player, list) -> {
            ListTag entries = new ListTag();
            for (Survey s : list) {
                CompoundTag entry = new CompoundTag();
                entry.putString("dimension", s.dimension.location().toString());
                entry.putInt("x", s.center.x);
                entry.putInt("z", s.center.z);
                entries.add(entry);
            }
            players.put(player.toString(), entries);
        });
        tag.put("players", players);
        return tag;
    }

    private static SurveySavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SurveySavedData data = new SurveySavedData();
        CompoundTag players = tag.getCompound("players");
        for (String key : players.getAllKeys()) {
            List<Survey> list = new ArrayList<>();
            for (Tag raw : players.getList(key, Tag.TAG_COMPOUND)) {
                // getList with TAG_COMPOUND returns an empty list when the stored list holds
                // another tag type, so this cast only sees compounds.
                CompoundTag entry = (CompoundTag) raw;
                ResourceLocation dim = ResourceLocation.tryParse(entry.getString("dimension"));
                // An unparsable dimension id drops just that entry; the player's other entries and
                // other players still load.
                if (dim == null) continue;
                list.add(new Survey(ResourceKey.create(Registries.DIMENSION, dim),
                        new ChunkPos(entry.getInt("x"), entry.getInt("z"))));
            }
            // Entries keep their saved order, so the newest survey stays last and eviction order
            // survives a reload.
            data.surveys.put(UUID.fromString(key), list);
        }
        return data;
    }
}
