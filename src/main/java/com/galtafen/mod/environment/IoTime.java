package com.galtafen.mod.environment;

import net.minecraft.util.Mth;

/**
 * Day clock for Io: one synodic day of Io spans {@link #DAY_LENGTH} ticks.
 */
public final class IoTime {
    /** Io's synodic day, in Earth days. */
    public static final double SYNODIC_DAYS = 1.7698605;

    /** Ticks in one Io day, at 24000 ticks per Earth day. */
    public static final long DAY_LENGTH = Math.round(SYNODIC_DAYS * 24000);

    private IoTime() {
    }

    /**
     * Time of day in [0, 1), with the pace eased over the course of the day.
     */
    public static float timeOfDay(long dayTime) {
        // Two thirds linear, one third cosine-eased. p = 0, 0.5 and 1 map to 0, 0.5 and 1, so the
        // range and midpoint are kept. The -0.25 shifts the day's start.
        double p = Mth.frac((double) dayTime / DAY_LENGTH - 0.25);
        double eased = 0.5 - Math.cos(p * Math.PI) / 2;
        return (float) (2 * p + eased) / 3;
    }
}
