package com.galtafen.mod.megastructure;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Who has launched what, and when.
 *
 * <p>Only the launch time and the highest announced stage are stored per player
 * and megastructure; the current stage is derived from the game time.
 */
public class MegastructureSavedData extends SavedData {

    private static final String NAME = "galtafen_megastructures";

    static final class Entry {

        /** The game time it launched at. */
        long launchedAt;
        /** Highest stage already announced, so each one is said once. */
        int announced;

        Entry(long launchedAt, int announced) {
            this.launchedAt = launchedAt;
            this.announced = announced;
        }
    }

    /**
     * Package-private so Megastructures can read entries and change them in place. Anyone who
     * changes them must call setDirty.
     */
    final Map<UUID, Map<Megastructure, Entry>> owners = new HashMap<>();
    /**
     * New worlds start with other players' progress shown, and load treats a missing flag the same
     * way.
     */
    private boolean othersVisible = true;

    public static MegastructureSavedData get(MinecraftServer server) {
        // Kept in the overworld's storage, so there is one copy for the whole server whichever
        // dimension asks.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(MegastructureSavedData::new, MegastructureSavedData::load),
                NAME);
    }

    public boolean isLaunched(UUID owner, Megastructure megastructure) {
        return owners.getOrDefault(owner, Map.of()).containsKey(megastructure);
    }

    /** Start a build. Keeps the existing entry if it has already launched for this player. */
    public void launch(UUID owner, Megastructure megastructure, long gameTime) {
        // putIfAbsent keeps the first launch time, so relaunching never resets progress.
        owners.computeIfAbsent(owner, uuid -> new HashMap<>())
                .putIfAbsent(megastructure, new Entry(gameTime, 0));
        setDirty();
    }

    /** Tear a megastructure down. */
    public void remove(UUID owner, Megastructure megastructure) {
        // An owner's map is kept even when emptied, and it is saved as an empty tag.
        Map<Megastructure, Entry> byOwner = owners.get(owner);
        // Marked dirty only when an entry was actually removed.
        if (byOwner != null && byOwner.remove(megastructure) != null) {
            setDirty();
        }
    }

    /**
     * Overwrite a megastructure's launch time and announced stage.
     */
    public void set(UUID owner, Megastructure megastructure, long launchedAt, int announced) {
        owners.computeIfAbsent(owner, uuid -> new HashMap<>())
                .put(megastructure, new Entry(launchedAt, announced));
        setDirty();
    }

    public boolean othersVisible() {
        return othersVisible;
    }

    /** Show or hide other players' megastructure progress. Server-wide. */
    public void setOthersVisible(boolean visible) {
        othersVisible = visible;
        setDirty();
    }

    /** The ticks a megastructure has been under construction, or -1 if it hasn't launched. */
    public long elapsed(UUID owner, Megastructure megastructure, long gameTime) {
        Entry entry = owners.getOrDefault(owner, Map.of()).get(megastructure);
        // Clamped to 0 when the game time is earlier than the launch time.
        return entry == null ? Megastructures.NOT_LAUNCHED : Math.max(0, gameTime - entry.launchedAt);
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag players = new CompoundTag();
        owners.forEach((uuid, byOwner) -> {
            CompoundTag structures = new CompoundTag();
            byOwner.forEach((megastructure, entry) -> {
                CompoundTag e = new CompoundTag();
                e.putLong("launched", entry.launchedAt);
                e.putInt("announced", entry.announced);
                structures.put(megastructure.id(), e);
            });
            // Owners are keyed by UUID string. load parses them back with UUID.fromString, which
            // throws on a malformed key.
            players.put(uuid.toString(), structures);
        });
        tag.put("players", players);
        tag.putBoolean("others_visible", othersVisible);
        return tag;
    }

    private static MegastructureSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        MegastructureSavedData data = new MegastructureSavedData();
        data.othersVisible = !tag.contains("others_visible") || tag.getBoolean("others_visible");
        CompoundTag players = tag.getCompound("players");
        for (String key : players.getAllKeys()) {
            CompoundTag structures = players.getCompound(key);
            Map<Megastructure, Entry> byOwner = new HashMap<>();
            for (String id : structures.getAllKeys()) {
                Megastructure megastructure = Megastructure.byId(id);
                if (megastructure == null) {
                    continue; // Unknown ids are skipped.
                }
                CompoundTag e = structures.getCompound(id);
                // Missing fields read as 0.
                byOwner.put(megastructure, new Entry(e.getLong("launched"), e.getInt("announced")));
            }
            data.owners.put(UUID.fromString(key), byOwner);
        }
        return data;
    }
}
