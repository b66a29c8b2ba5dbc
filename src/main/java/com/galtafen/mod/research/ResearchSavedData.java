/*
 * Persists per-player research state in one SavedData kept in overworld storage: completed
 * research, notices owed at next login, research ready to collect, deployed satellites and the
 * computer running each player's research. Every mutator reports whether it changed anything and
 * marks the data dirty only then, except addPending, which always does. Per-player sets are
 * LinkedHashSets, so insertion order survives save and load. save writes each map as a compound of
 * UUID strings to lists of id strings, and load reverses that, dropping ids that fail to parse.
 */
package com.galtafen.mod.research;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** Completed research per player. Server-authoritative; the client keeps only a {@link com.galtafen.mod.network.SyncPlayerResearchPacket copy}. */
public class ResearchSavedData extends SavedData {
    /**
     * Key of the saved file in overworld storage; renaming it makes existing worlds load empty.
     */
    private static final String NAME = "galtafen_research";

    /**
     * Per-player sets are created on first add and kept when emptied; saved under "players".
     */
    private final Map<UUID, Set<ResourceLocation>> completed = new HashMap<>();
    /** Completions to announce when the player next logs in. */
    private final Map<UUID, Set<ResourceLocation>> pending = new HashMap<>();
    /** Research finished by the computer but not yet collected. */
    private final Map<UUID, Set<ResourceLocation>> ready = new HashMap<>();
    /** Satellites each player has deployed. */
    private final Map<UUID, Set<ResourceLocation>> satellites = new HashMap<>();
    /**
     * At most one computer per player; GlobalPos carries the dimension as well as the block
     * position.
     */
    private final Map<UUID, GlobalPos> active = new HashMap<>();

    public static ResearchSavedData get(MinecraftServer server) {
        // researches are stored on the overworld so every dimension reads and writes the same store
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(ResearchSavedData::new, ResearchSavedData::load), NAME);
    }

    public Set<ResourceLocation> getCompleted(UUID player) {
        // A read-only view, not a copy, so it reflects later changes; an unknown player gives an
        // empty set.
        return Collections.unmodifiableSet(completed.getOrDefault(player, Set.of()));
    }

    public boolean isCompleted(UUID player, ResourceLocation research) {
        Set<ResourceLocation> set = completed.get(player);
        return set != null && set.contains(research);
    }

    public boolean complete(UUID player, ResourceLocation research) {
        // add returns false for a duplicate, so completing twice returns false the second time and
        // does not dirty the data.
        boolean changed = completed.computeIfAbsent(player, p -> new LinkedHashSet<>()).add(research);
        if (changed) setDirty();
        return changed;
    }

    public boolean revoke(UUID player, ResourceLocation research) {
        Set<ResourceLocation> set = completed.get(player);
        // A player with no set returns false without creating an entry.
        boolean changed = set != null && set.remove(research);
        if (changed) setDirty();
        return changed;
    }

    public Set<ResourceLocation> getReady(UUID player) {
        return Collections.unmodifiableSet(ready.getOrDefault(player, Set.of()));
    }

    public boolean isReady(UUID player, ResourceLocation research) {
        Set<ResourceLocation> set = ready.get(player);
        return set != null && set.contains(research);
    }

    public boolean setReady(UUID player, ResourceLocation research, boolean value) {
        // Adding creates the player's set if needed; removing for an unknown player returns false
        // without creating one.
        boolean changed = value ? ready.computeIfAbsent(player, p -> new LinkedHashSet<>()).add(research)
                : ready.containsKey(player) && ready.get(player).remove(research);
        if (changed) setDirty();
        return changed;
    }

    public Set<ResourceLocation> getSatellites(UUID player) {
        return Collections.unmodifiableSet(satellites.getOrDefault(player, Set.of()));
    }

    public boolean hasSatellite(UUID player, ResourceLocation body) {
        Set<ResourceLocation> set = satellites.get(player);
        return set != null && set.contains(body);
    }

    /** Every player who has deployed the given satellite. */
    public List<UUID> playersWith(ResourceLocation key) {
        // Scans every player; the result order follows HashMap iteration and is not defined.
        return satellites.entrySet().stream().filter(entry -> entry.getValue().contains(key)).map(Map.Entry::getKey).toList();
    }

    public boolean deploySatellite(UUID player, ResourceLocation body) {
        boolean changed = satellites.computeIfAbsent(player, p -> new LinkedHashSet<>()).add(body);
        if (changed) setDirty();
        return changed;
    }

    public boolean recallSatellite(UUID player, ResourceLocation body) {
        Set<ResourceLocation> set = satellites.get(player);
        boolean changed = set != null && set.remove(body);
        if (changed) setDirty();
        return changed;
    }

    /** Records a completion for a player who was offline when it happened. */
    public void addPending(UUID player, ResourceLocation research) {
        // Dirties even when the research is already pending, but the set keeps it once, so it is
        // announced once.
        pending.computeIfAbsent(player, p -> new LinkedHashSet<>()).add(research);
        setDirty();
    }

    /** Takes and clears the completions recorded while the player was away. */
    public Set<ResourceLocation> takePending(UUID player) {
        // remove drops the whole entry, so a second call returns an empty Set.of() and leaves the
        // data clean; the caller owns the returned set.
        Set<ResourceLocation> taken = pending.remove(player);
        if (taken == null) return Set.of();
        setDirty();
        return taken;
    }

    public @Nullable GlobalPos getActive(UUID player) {
        return active.get(player);
    }

    /** Records the computer running the player's research, replacing any earlier one. */
    public void setActive(UUID player, GlobalPos computer) {
        // put returns the previous position; equals(null) is false, so a first record or a
        // different computer dirties the data, while recording the same position again does not.
        if (!computer.equals(active.put(player, computer))) setDirty();
    }

    public void clearActive(UUID player, GlobalPos computer) {
        // Two-argument remove clears only when the player still maps to this exact computer, so a
        // computer clearing itself cannot erase a newer one set since.
        if (active.remove(player, computer)) setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("players", saveMap(completed));
        tag.put("pending", saveMap(pending));
        tag.put("ready", saveMap(ready));
        tag.put("satellites", saveMap(satellites));
        CompoundTag running = new CompoundTag();
        // A position that fails to encode is skipped, so that player has no active computer after
        // reload.
        active.forEach((player, computer) ->
                GlobalPos.CODEC.encodeStart(NbtOps.INSTANCE, computer).result().ifPresent(encoded -> running.put(player.toString(), encoded)));
        tag.put("active", running);
        return tag;
    }

    private static CompoundTag saveMap(Map<UUID, Set<ResourceLocation>> map) {
        CompoundTag players = new CompoundTag();
        map.forEach((player, set) -> {
            ListTag list = new ListTag();
            // Ids are stored by toString in namespace:path form and read back with tryParse.
            set.forEach(id -> list.add(StringTag.valueOf(id.toString())));
            players.put(player.toString(), list);
        });
        return players;
    }

    private static ResearchSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ResearchSavedData data = new ResearchSavedData();
        // getCompound yields an empty compound for a missing key, so a save lacking a section
        // loads that map empty.
        loadMap(tag.getCompound("players"), data.completed);
        loadMap(tag.getCompound("pending"), data.pending);
        loadMap(tag.getCompound("ready"), data.ready);
        loadMap(tag.getCompound("satellites"), data.satellites);
        CompoundTag running = tag.getCompound("active");
        for (String key : running.getAllKeys())
            GlobalPos.CODEC.parse(NbtOps.INSTANCE, running.get(key)).result().ifPresent(pos -> data.active.put(UUID.fromString(key), pos));
        return data;
    }

    private static void loadMap(CompoundTag players, Map<UUID, Set<ResourceLocation>> map) {
        for (String playerKey : players.getAllKeys()) {
            Set<ResourceLocation> set = new LinkedHashSet<>();
            for (Tag entry : players.getList(playerKey, Tag.TAG_STRING)) {
                // Unparsable ids are skipped; a player whose list is all invalid still gets an
                // empty set.
                ResourceLocation id = ResourceLocation.tryParse(entry.getAsString());
                if (id != null) set.add(id);
            }
            // Player keys must be UUID strings, as saveMap writes them.
            map.put(UUID.fromString(playerKey), set);
        }
    }
}
