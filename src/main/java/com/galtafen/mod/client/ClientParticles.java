package com.galtafen.mod.client;

import net.minecraft.client.Minecraft;

/**
 * Maps the user's vanilla particle setting to a density fraction.
 */
public final class ClientParticles {
    private ClientParticles() {}

    public static float density() {
        // The switch covers the three settings with no default branch.
        return switch (Minecraft.getInstance().options.particles().get()) {
            case ALL -> 1.0F;
            case DECREASED -> 0.35F;
            case MINIMAL -> 0.1F;
        };
    }
}
