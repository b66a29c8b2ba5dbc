/*
 * Keeps every player's asteroid hubs in one saved-data record on the overworld, keyed by owner
 * UUID, together with a per-owner counter for the next hub id. Each hub, whether created here or
 * loaded from disk, gets this record's setDirty as its dirty callback, so a change inside a hub
 * marks the whole record for saving.
 */
package com.galtafen.mod.asteroid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Hubs de todos os jogadores, guardados no overworld.
 */
public class AsteroidSavedData extends SavedData {

    private static final String NAME = "galtafen_asteroid_hubs";

    /**
     * Package-private so the periodic server tick can walk every owner's hubs directly.
     */
    final Map<UUID, List<AsteroidHub>> owners = new HashMap<>();
    /**
     * Only incremented in create, so each new hub of an owner gets a number that none of that
     * owner's earlier hubs had.
     */
    private final Map<UUID, Integer> nextIds = new HashMap<>();

    public static AsteroidSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(AsteroidSavedData::new, AsteroidSavedData::load), NAME);
    }

    public List<AsteroidHub> hubs(UUID owner) {
        // Unknown owners get an immutable empty list, so callers must not add to the result.
        return owners.getOrDefault(owner, List.of());
    }

    /** O hub do dono com o id pedido, se existir. */
    @Nullable
    public AsteroidHub hub(UUID owner, int id) {
        for (AsteroidHub hub : hubs(owner)) {
            if (hub.id() == id) {
                return hub;
            }
        }
        return null;
    }

    /** Estabelece um hub novo no destino. */
    public AsteroidHub create(UUID owner, Belt belt) {
        // Ids start at 1: the first hub gets 1 and leaves 2 stored for the next one.
        int id = nextIds.getOrDefault(owner, 1);
        nextIds.put(owner, id + 1);
        AsteroidHub hub = new AsteroidHub(id, belt, this::setDirty);
        owners.computeIfAbsent(owner, u -> new ArrayList<>()).add(hub);
        setDirty();
        return hub;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag players = new CompoundTag();
        owners.forEach((uuid, hubs) -> {
            CompoundTag player = new CompoundTag();
            // The counter is saved next to the hubs so that ids keep counting up across restarts.
            player.putInt("next", nextIds.getOrDefault(uuid, 1));
            ListTag list = new ListTag();
            for (AsteroidHub hub : hubs) {
                list.add(hub.save());
            }
            player.put("hubs", list);
            players.put(uuid.toString(), player);
        });
        tag.put("players", players);
        return tag;
    }

    private static AsteroidSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        AsteroidSavedData data = new AsteroidSavedData();
        CompoundTag players = tag.getCompound("players");
        for (String key : players.getAllKeys()) {
            UUID uuid = UUID.fromString(key);
            CompoundTag player = players.getCompound(key);
            List<AsteroidHub> hubs = new ArrayList<>();
            ListTag list = player.getList("hubs", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                hubs.add(AsteroidHub.load(list.getCompound(i), data::setDirty));
            }
            data.owners.put(uuid, hubs);
            // A missing "next" reads as 0, and the max turns it back into the starting id of 1.
            data.nextIds.put(uuid, Math.max(1, player.getInt("next")));
        }
        return data;
    }
}
