package com.galtafen.mod.environment;

import net.minecraft.util.Mth;

/**
 * Day clock for the Moon: one synodic month spans {@link #DAY_LENGTH} ticks.
 */
public final class LunarTime {
    /** The synodic month, in Earth days. */
    public static final double SYNODIC_DAYS = 29.53;
    /**
     * 29.53 × 24000 = 708,720 ticks.
     */
    public static final long DAY_LENGTH = Math.round(SYNODIC_DAYS * 24000);

    private LunarTime() {
    }

    /** Time of day in [0, 1), with the pace eased over the course of the day. */
    public static float timeOfDay(long dayTime) {
        // The same shift and easing as IoTime: p = 0, 0.5 and 1 map to 0, 0.5 and 1.
        double p = Mth.frac((double) dayTime / DAY_LENGTH - 0.25);
        double eased = 0.5 - Math.cos(p * Math.PI) / 2;
        return (float) (2 * p + eased) / 3;
    }
}
