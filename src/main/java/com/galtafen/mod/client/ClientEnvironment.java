package com.galtafen.mod.client;

import com.galtafen.mod.environment.Environment;
import com.galtafen.mod.environment.EnvironmentManager;
import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** The environment the server last reported for the local player (EnvironmentPacket). */
public final class ClientEnvironment {
    @Nullable
    private static Environment current;

    private ClientEnvironment() {}

    /** Also hands it to EnvironmentManager, so the client-side Combustion and WaterPhase checks see it. */
    public static void set(@Nullable Environment environment) {
        current = environment;
        EnvironmentManager.setClient(environment);
    }

    @Nullable
    public static Environment get() {
        return current;
    }

    /** True in the star-system dimensions and in a vacuum environment. */
    public static boolean vacuum(Level level) {
        return ModDimensions.isSpace(level) || current != null && current.isVacuum();
    }

    /** True where an open flame cannot burn: an environment that is not breathable. */
    public static boolean noFire() {
        return current != null && !current.breathable();
    }
}
