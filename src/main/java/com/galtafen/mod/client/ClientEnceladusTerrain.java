package com.galtafen.mod.client;

import com.galtafen.mod.worldgen.EnceladusTerrain;

import org.jetbrains.annotations.Nullable;

/** Enceladus' terrain field on the client, built from the world seed the server sends (EnceladusTerrainPacket). */
public final class ClientEnceladusTerrain {
    @Nullable
    private static EnceladusTerrain terrain;

    private ClientEnceladusTerrain() {}

    public static void set(long seed) {
        terrain = EnceladusTerrain.of(seed);
    }

    /** Null until the server has sent the seed. */
    @Nullable
    public static EnceladusTerrain get() {
        return terrain;
    }
}
