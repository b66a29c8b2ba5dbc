package com.galtafen.mod.compat;

import java.util.HashMap;
import java.util.Map;

import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.tile.TileEntityQuantumEntangloporter;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Enforces mono-dimensional entangloporter networks. We remember the dimension each frequency is
 * bound to, on first link, and only allow transfer between endpoints in that same dimension.
 */
public class EntangloporterDimensions extends SavedData {

    private static final String NAME = "galtafen_entangloporter_dimensions";

    /** security + ":" + owner + ":" + name -> dimension the link was first established in. */
    private final Map<String, ResourceKey<Level>> bound = new HashMap<>();

    public static EntangloporterDimensions get(final MinecraftServer server) {
        // Stored in the overworld's data storage so every dimension reads and writes one shared
        // map.
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(EntangloporterDimensions::new, EntangloporterDimensions::load), NAME);
    }

    /**
     * Called after {@code hasFrequency} returns. On the server, allow only if there is no frequency
     * or the frequency was first linked in this same dimension; the first link binds it.
     */
    public static boolean allowed(final mekanism.common.tile.TileEntityQuantumEntangloporter qe) {
        final Level level = qe.getLevel();
        // With no server, or on the client, nothing is decided or bound here.
        if (level == null || level.isClientSide() || level.getServer() == null) {
            return true;
        }
        final InventoryFrequency freq = qe.getFreq();
        if (freq == null) {
            return true;
        }
        // Security, owner and name together form the key, so equally named frequencies with a
        // different owner or security level bind separately.
        final String key = freq.getSecurity().name() + ":" + freq.getOwner() + ":" + freq.getName();
        final EntangloporterDimensions data = get(level.getServer());
        final ResourceKey<Level> bound = data.bound.get(key);
        // The first endpoint checked claims the dimension for that key, and later endpoints
        // elsewhere are refused.
        if (bound == null) {
            data.bound.put(key, level.dimension());
            // Marks the new binding for saving so it survives a restart.
            data.setDirty();
            return true;
        }
        return bound.equals(level.dimension());
    }

    @Override
    public CompoundTag save(final CompoundTag tag, final HolderLookup.Provider registries) {
        final CompoundTag map = new CompoundTag();
        // Each dimension is written as its location string and parsed back into a key on load.
        this.bound.forEach((k, v) -> map.putString(k, v.location().toString()));
        tag.put("bound", map);
        return tag;
    }

    private static EntangloporterDimensions load(final CompoundTag tag, final HolderLookup.Provider registries) {
        final EntangloporterDimensions data = new EntangloporterDimensions();
        final CompoundTag map = tag.getCompound("bound");
        for (final String k : map.getAllKeys()) {
            data.bound.put(k, ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(map.getString(k))));
        }
        return data;
    }
}
