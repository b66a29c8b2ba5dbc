package com.galtafen.mod.environment;

import net.minecraft.util.Mth;

/**
 * Mars' clock. One Sol is 24h39m35s (1.02749125 of Earth's day), and the tick system uses the same
 * tick fraction Earth does, so Mars simply runs longer days, 24660 ticks against Earth's 24000.
 * The sky angle is eased with a cosine term on top of the linear fraction.
 */
public final class MarsTime {

    /** One Sol in Earth days. */
    public static final double SOL_DAYS = 1.02749125;

    /** One Sol in daytime ticks. */
    public static final long DAY_LENGTH = Math.round(24000 * SOL_DAYS);

    private MarsTime() {
    }

    /** The Mars sky angle at a given daytime. */
    public static float timeOfDay(long dayTime) {
        // Shifted a quarter day, as Earth's curve is, and wrapped into [0, 1) even for a negative
        // daytime.
        double frac = Mth.frac((double) dayTime / DAY_LENGTH - 0.25);
        double eased = 0.5 - Math.cos(frac * Math.PI) / 2;
        // Two parts linear, one part eased. Both are 0 at frac 0 and reach 1 at frac 1, so the
        // angle stays in [0, 1].
        return (float) (frac * 2 + eased) / 3.0F;
    }
}
