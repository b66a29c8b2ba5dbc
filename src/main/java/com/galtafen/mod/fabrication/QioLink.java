/*
 * Holds a chosen QIO frequency identity (name, security mode, owner) together with the player who
 * chose it. get() resolves that identity to a live Mekanism frequency. set() checks that the
 * frequency resolves before storing anything, and get() resolves again on every call, so a deleted
 * frequency reads as unbound. save and load persist the fields under frequency_* keys.
 * sendFrequencies gives a player every QIO frequency they can see.
 */
package com.galtafen.mod.fabrication;

import com.galtafen.mod.network.FabricationFrequenciesPacket;
import com.galtafen.mod.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mekanism.api.security.SecurityMode;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyManagerWrapper;
import mekanism.common.lib.frequency.FrequencyType;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public final class QioLink {

    @Nullable
    private String name;
    /**
     * Defaults to PUBLIC, and clear() leaves it as is. It only matters while a name is set.
     */
    private SecurityMode mode = SecurityMode.PUBLIC;
    @Nullable
    private UUID owner;
    /**
     * The player whose UUID is used when the frequency is resolved.
     */
    @Nullable
    private UUID user;

    @Nullable
    public String name() {
        return this.name;
    }

    public SecurityMode mode() {
        return this.mode;
    }

    /** The frequency, resolved against the player that set it; removed or invalid frequencies resolve to null. */
    @Nullable
    public QIOFrequency get() {
        // Both the name and the resolving player are required.
        if (this.name == null || this.user == null) return null;

        QIOFrequency frequency = FrequencyType.QIO.getFrequency(
                new Frequency.FrequencyIdentity(this.name, this.mode, this.owner), this.user);
        return frequency == null || !frequency.isValid() || frequency.isRemoved() ? null : frequency;
    }

    /** Binds to the named Mekanism QIO frequency; {@code false} if no such frequency resolves. */
    public boolean set(ServerPlayer player, String name, SecurityMode mode, UUID owner) {
        // On failure every field keeps its previous value.
        if (FrequencyType.QIO.getFrequency(new Frequency.FrequencyIdentity(name, mode, owner), player.getUUID()) == null)
            return false;

        this.name = name;
        this.mode = mode;
        this.owner = owner;
        this.user = player.getUUID();
        return true;
    }

    public void clear() {
        this.name = null;
        this.owner = null;
        this.user = null;
    }

    public void save(CompoundTag tag) {
        // An unbound link writes nothing, so load() later reads a null name.
        if (this.name == null) return;

        tag.putString("frequency", this.name);
        tag.putInt("frequency_mode", this.mode.ordinal());
        if (this.owner != null) tag.putUUID("frequency_owner", this.owner);
        if (this.user != null) tag.putUUID("frequency_user", this.user);
    }

    public void load(CompoundTag tag) {
        this.name = tag.contains("frequency") ? tag.getString("frequency") : null;
        // A stored ordinal is clamped into range. A missing tag reads 0, the first mode.
        this.mode = SecurityMode.values()[Math.max(0, Math.min(SecurityMode.values().length - 1,
                tag.getInt("frequency_mode")))];
        this.owner = tag.hasUUID("frequency_owner") ? tag.getUUID("frequency_owner") : null;
        this.user = tag.hasUUID("frequency_user") ? tag.getUUID("frequency_user") : null;
    }

    /** Sends the player the public, private and trusted QIO frequencies visible to them. */
    public static void sendFrequencies(ServerPlayer player) {
        FrequencyManagerWrapper<QIOFrequency> manager = FrequencyType.QIO.getManagerWrapper();
        List<FabricationFrequenciesPacket.Info> frequencies = new ArrayList<>();
        // Collected as public, then private, then trusted, which sets the list order.
        collect(frequencies, manager.getPublicManager().getFrequencies());
        collect(frequencies, manager.getPrivateManager(player.getUUID()).getFrequencies());
        collect(frequencies, manager.getTrustedManager(player.getUUID()).getFrequencies());
        ModNetwork.sendTo(player, new FabricationFrequenciesPacket(frequencies));
    }

    private static void collect(List<FabricationFrequenciesPacket.Info> out, Iterable<QIOFrequency> frequencies) {
        for (QIOFrequency frequency : frequencies) {
            FabricationFrequenciesPacket.Info info = new FabricationFrequenciesPacket.Info((String) frequency.getKey(),
                    frequency.getSecurity().ordinal(), frequency.getOwner(), frequency.getOwnerName(),
                    frequency.getTotalItemCount(), frequency.getTotalItemCountCapacity());
            // A frequency visible in several categories lists once.
            if (!out.contains(info)) out.add(info);
        }
    }
}
