package com.galtafen.mod.client;

import com.galtafen.mod.environment.Environment;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Thin air on the client, for the two atmosphere mixins: where the air is thin, from a low
 * environment pressure or from climbing high above the build limit, the sky colour darkens
 * towards black, the stars brighten and the sunrise glow fades.
 */
public final class AtmosphereEffects {

    /** Height over which the air density falls by a factor of e above the build limit. */
    private static final double SCALE_HEIGHT = 400.0;

    /**
     * How thin the air was at the last sky colour sample: 0 in full air, 1 in vacuum. The star
     * brightness and the sunrise colour get no level, so they reuse it; the sky colour is sampled
     * each frame before either.
     */
    private static float thin;

    private AtmosphereEffects() {
    }

    /** The sky colour at {@code position}, darkened by how thin the air is there. */
    public static Vec3 skyColor(ClientLevel level, Vec3 position, Vec3 color) {
        Environment environment = ClientEnvironment.get();
        // No environment is reported for the Overworld and other vanilla dimensions: one
        // atmosphere.
        double pressure = environment == null ? 1.0 : environment.pressure();
        double above = Math.max(0.0, position.y - level.getMaxBuildHeight());
        // Example: one atmosphere, 800 blocks above the limit gives e^-2, about 0.14.
        double density = pressure * Math.exp(-above / SCALE_HEIGHT);
        // Pressures above one atmosphere count as full air.
        thin = 1.0F - (float) Mth.clamp(density, 0.0, 1.0);
        // Keeps 2% of the colour, so a vacuum sky is near black rather than flat black.
        return color.scale(1.0F - 0.98F * thin);
    }

    /** Star brightness, raised towards full as the air thins. */
    public static float starBrightness(float brightness) {
        return brightness + (1.0F - brightness) * thin;
    }

    /** The sunrise glow with its alpha faded as the air thins; null stays null. */
    public static float @Nullable [] sunriseColor(float @Nullable [] color) {
        if (color == null || thin <= 0.0F) {
            return color;
        }
        // A copy, so the caller's array is left as it was.
        float[] faded = color.clone();
        faded[3] *= 1.0F - thin;
        return faded;
    }
}
