package com.galtafen.mod.environment;

import net.minecraft.util.Mth;

/**
 * Enceladus's day: one synodic day of 1.370218 Earth days, at 24,000 ticks
 * per Earth day.
 */
public final class EnceladusTime {
    /** Length of Enceladus's day in Earth days. */
    public static final double SYNODIC_DAYS = 1.370218;

    /** Ticks per Enceladus day. */
    public static final long DAY_LENGTH = Math.round(SYNODIC_DAYS * 24000);

    private EnceladusTime() {
    }

    /**
     * Time-of-day fraction (0 at noon, 0.5 at midnight), mirroring vanilla's
     * time-of-day calculation including its cosine easing.
     */
    public static float timeOfDay(long dayTime) {
        // The -0.25 shift puts noon (0) at a quarter day: with DAY_LENGTH 32885, about tick 8221.
        // Tick 0 gives about 0.785, as vanilla's does.
        double fraction = Mth.frac(dayTime / (double) DAY_LENGTH - 0.25);
        double easedNoon = 0.5 - Math.cos(fraction * Math.PI) / 2.0;
        return (float) (fraction * 2 + easedNoon) / 3f;
    }
}
