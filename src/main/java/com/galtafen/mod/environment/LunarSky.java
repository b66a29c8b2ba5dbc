package com.galtafen.mod.environment;

import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * Sky geometry seen from the Moon: Earth fixed in the sky, the sun moving
 * with the lunar day.
 */
public final class LunarSky {
    /** Direction of Earth, fixed in the lunar sky. */
    public static final Vector3f EARTH = new Vector3f(-0.766f, 0.643f, -0.132f).normalize();
    /** Angular radii, in radians. */
    public static final float EARTH_RADIUS = 0.23561944f;
    public static final float SUN_RADIUS = 0.04886922f;

    /** Ticks in an Earth year. */
    private static final double YEAR = 365.25 * 24000;

    private LunarSky() {
    }

    /** Direction of the sun for the given time of day. */
    public static Vector3f sun(float timeOfDay) {
        float angle = timeOfDay * Mth.TWO_PI;
        // The sun turns in the x-y plane and stands overhead at 0.
        return new Vector3f(-Mth.sin(angle), Mth.cos(angle), 0);
    }

    /** The sun's longitude against the stars, one turn per Earth year. */
    public static float solarLongitude(double dayTime) {
        // One turn every 8,766,000 ticks, starting at 90 degrees.
        return (float) (dayTime / YEAR * 360 + 90);
    }

    /** Lit fraction of Earth's disc. */
    public static float earthPhase(Vector3f sun) {
        // Earth in the sun's direction gives 0, and Earth opposite the sun gives 1.
        return (1 - sun.dot(EARTH)) / 2;
    }

    /** Fraction of the sun covered by Earth. */
    public static float eclipse(Vector3f sun) {
        // Clamped so float rounding past ±1 cannot make acos return NaN.
        float separation = (float) Math.acos(Mth.clamp(sun.dot(EARTH), -1, 1));
        return Mth.clamp((EARTH_RADIUS + SUN_RADIUS - separation) / (2 * SUN_RADIUS), 0, 1);
    }
}
