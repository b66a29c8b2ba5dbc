package com.galtafen.mod.environment;

import com.galtafen.mod.worldgen.EnceladusTerrain;

/**
 * Emitter maths for Enceladus's vent plumes, derived from each vent's own
 * parameters.
 */
public final class EnceladusPlume {

    /** Blocks per second of rise for a jet grain. */
    public static final float JET_SPEED = 6f;
    /** Blocks per second of rise for a sheet grain. */
    public static final float CURTAIN_SPEED = 4.5f;

    /**
     * 2pi as a float.
     */
    private static final float TWO_PI = 6.2831855f;

    private EnceladusPlume() {
    }

    /** Pure hash of a seed and two indices to [0,1). */
    public static float hash(long seed, int a, int b) {
        // Integer a and b are widened to long before multiplying. The mixing steps spread each
        // input bit over the whole word.
        long h = seed + a * 0x9E3779B97F4A7C15L + b * 0xC2B2AE3D27D4EB4FL;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        // Keeps the top 24 bits and divides by 2^24. That is exact in a float and always below 1.
        return (float) ((h ^ (h >>> 31)) >>> 40) / (1 << 24);
    }

    /** Grains per vent: jets scale with strength, sheets with length and strength. */
    public static int count(EnceladusTerrain.Vent vent) {
        // Type 0 is a jet. Strength 0.5 gives 180 + 190 = 370 jet grains; a sheet of length 40 at
        // strength 0.5 gives 44.
        return vent.type() == EnceladusTerrain.JET
                ? (int) (180 + 380 * vent.strength())
                : (int) (vent.length() * 1.1f * (0.5f + vent.strength()));
    }

    /** Rough horizontal reach of a vent's plume. */
    public static float reach(EnceladusTerrain.Vent vent) {
        return vent.height() * (vent.spread() + Math.abs(vent.tiltX()) + Math.abs(vent.tiltZ()))
                + vent.length() / 2f + 6f;
    }

    /** The sheet's height profile along the fissure, in local [0,1] coordinates. */
    private static float profile(long seed, float u) {
        float phase1 = hash(seed, 0, 11) * TWO_PI;
        float phase2 = hash(seed, 0, 12) * TWO_PI;
        float wave = 0.5f + 0.32f * (float) Math.sin(u * TWO_PI * 3f + phase1)
                + 0.18f * (float) Math.sin(u * TWO_PI * 7f + phase2);
        // A linear taper over the outer 12% at each end: u = 0.06 gives 0.5, and both ends reach
        // 0.
        float taper = Math.min(1f, Math.min(u, 1f - u) / 0.12f);
        // The 0.25 floor keeps wave troughs visible away from the ends.
        return (0.25f + 0.75f * Math.max(0f, wave)) * taper;
    }

    /**
     * One plume grain at {@code time}, written to {@code out} as
     * {@code [x, y, z, size, alpha]} relative to the vent. Pure maths, no state.
     *
     * @return false when the grain is not drawn: a sheet grain below 4 blocks
     *         of height, or one too faded to see
     */
    public static boolean grain(EnceladusTerrain.Vent vent, int grain, double time, float[] out) {
        long seed = vent.seed();
        float height;
        float rise;
        float t;
        float maxAlpha;
        if (vent.type() == EnceladusTerrain.JET) {
            // Jet: grains rise in a narrow cone, tilted with the vent.
            height = vent.height() * (0.7f + 0.3f * hash(seed, grain, 1));
            float reset = height / JET_SPEED;
            // t loops over [0,1) once every height / speed seconds: 60 blocks at JET_SPEED is 10
            // s. The hashed offset keeps grains out of step.
            t = (float) (((time + hash(seed, grain, 2) * reset) % reset) / reset);
            // The 0.85 exponent makes the rise fastest near the vent.
            rise = height * (float) Math.pow(t, 0.85);
            // The square root spreads grains evenly over the cone's cross-section instead of
            // bunching them at the axis.
            float cone = vent.spread() * (float) Math.sqrt(hash(seed, grain, 3));
            float azimuth = hash(seed, grain, 4) * TWO_PI;
            float drift = rise * (float) Math.tan(cone);
            out[0] = vent.tiltX() * rise + (float) Math.cos(azimuth) * drift;
            out[1] = rise;
            out[2] = vent.tiltZ() * rise + (float) Math.sin(azimuth) * drift;
            maxAlpha = 0.09f;
        } else {
            // Sheet: grains rise along the fissure, their height following the
            // wavy profile; columns lower than 4 blocks are skipped.
            height = vent.height() * profile(seed, hash(seed, grain, 1)) * (0.75f + 0.25f * hash(seed, grain, 5));
            if (height < 4f) {
                return false;
            }
            float u = hash(seed, grain, 1);
            float reset = height / CURTAIN_SPEED;
            t = (float) (((time + hash(seed, grain, 2) * reset) % reset) / reset);
            rise = height * (float) Math.pow(t, 0.85);
            float along = (u - 0.5f) * vent.length();
            float across = (hash(seed, grain, 3) - 0.5f) * 2f * vent.spread() * rise;
            // Rotates the along and across offsets into world x/z using the fissure direction.
            out[0] = vent.alongX() * along - vent.alongZ() * across;
            out[1] = rise;
            out[2] = vent.alongZ() * along + vent.alongX() * across;
            maxAlpha = 0.05f;
        }
        // Fades in over the first 3% of the cycle and out toward the top. Higher grains are
        // dimmer: at rise 400 the alpha halves.
        float fade = Math.min(1f, t / 0.03f) * (float) Math.pow(1f - t, 1.5) / (1f + rise / 400f);
        out[3] = 0.45f + 0.011f * rise;
        out[4] = maxAlpha * fade;
        return out[4] > 0.002f;
    }
}
