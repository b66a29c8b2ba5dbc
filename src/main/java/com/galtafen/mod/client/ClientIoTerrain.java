package com.galtafen.mod.client;

import com.galtafen.mod.worldgen.IoTerrain;

import org.jetbrains.annotations.Nullable;

/** Io's terrain field on the client, built from the world seed the server sends (IoTerrainPacket). */
public final class ClientIoTerrain {
    @Nullable
    private static IoTerrain terrain;

    private ClientIoTerrain() {}

    public static void set(long seed) {
        terrain = IoTerrain.of(seed);
    }

    /** Null until the server has sent the seed. */
    @Nullable
    public static IoTerrain get() {
        return terrain;
    }
}
