package com.galtafen.mod.asteroid;

import com.galtafen.mod.network.AsteroidHubsPacket;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Cache cliente dos hubs do jogador (alimentado pelo {@link AsteroidHubsPacket}). */
public final class ClientAsteroidHubs {

    private static List<AsteroidHubsPacket.Info> hubs = List.of();

    private ClientAsteroidHubs() {
    }

    public static void set(List<AsteroidHubsPacket.Info> list) {
        // Each packet replaces the whole cache with an immutable copy. Null lists or elements
        // throw.
        hubs = List.copyOf(list);
    }

    public static List<AsteroidHubsPacket.Info> all() {
        return hubs;
    }

    /** O hub com o id pedido, se houver. */
    @Nullable
    public static AsteroidHubsPacket.Info get(int id) {
        // Returns the first entry with that id, or null when the last packet had none.
        for (AsteroidHubsPacket.Info info : hubs) {
            if (info.id() == id) {
                return info;
            }
        }
        return null;
    }
}
