package com.galtafen.mod.fabrication;

import net.minecraft.util.Mth;

/**
 * The rail arms' motion, computed in one place.
 *
 * Each arm picks a fresh random point in its sweep area every segment, crosses to it smoothly
 * and rises in an arc on the way. The offsets are a pure function of the clock, so every
 * caller sees the same motion.
 */
public final class ArmMotion {

    /** Ticks between fresh picks; the seam between segments is invisible since each ends where the next begins. */
    public static final int SEGMENT_TICKS = 50;

    /** Ticks per cross, with the rest of the segment spent resting. */
    public static final int MOVE_TICKS = 30;

    /** Z offset of each arm's base, in sixteenths. */
    public static final float[] BASE_Z = {0, 11};

    /** Peak of the crossing arc above the chord, in sixteenths. */
    private static final float LIFT = 4;

    /** Sweep per arm: min x, max x, min z, max z, in sixteenths. */
    private static final float[][] BOUNDS = {{-14, 14, -2, 3}, {-14, 14, -3, 2}};

    /** Rest position of each arm's tip: x, y, z, in sixteenths. */
    private static final float[][] TIP = {{8, 14, 10.5f}, {8, 15, 10.5f}};

    private ArmMotion() {
    }

    /** The stagger slot: arms share the clock but are offset by half a segment. */
    public static int phase(int arm, int tick) {
        // Arm 1 is offset by 25 ticks, so at tick 0 it sits at slot 25.
        return (tick + arm * SEGMENT_TICKS / 2) % SEGMENT_TICKS;
    }

    private static float random(int segment, int stream) {
        // The int multiplications wrap around. The result depends only on segment and stream and
        // lies in [0, 1].
        int hash = segment * 0x9E3779B1 ^ stream * 0x85EBCA6B;
        hash ^= hash >>> 15;
        hash *= 0x2C1B3C6D;
        hash ^= hash >>> 12;
        return (hash & 0xFFFF) / 65535F;
    }

    /** The travel offset for one arm at a clock, scaled by `blend`. */
    public static float[] offset(int arm, float tick, float blend) {
        float time = tick + arm * SEGMENT_TICKS / 2f;
        // floor rather than a cast keeps segments aligned for a negative clock.
        int segment = (int) Math.floor(time / SEGMENT_TICKS);
        float t = time - segment * SEGMENT_TICKS;
        float[] b = BOUNDS[arm];
        float fromX = Mth.lerp(random(segment, arm * 2), b[0], b[1]);
        float fromZ = Mth.lerp(random(segment, arm * 2 + 1), b[2], b[3]);
        // Drawn from segment + 1 with the same streams, so this target is exactly the next
        // segment's start point.
        float toX = Mth.lerp(random(segment + 1, arm * 2), b[0], b[1]);
        float toZ = Mth.lerp(random(segment + 1, arm * 2 + 1), b[2], b[3]);
        // Clamped, so after 30 ticks the arm holds at the target for the last 20.
        float progress = Mth.clamp(t / MOVE_TICKS, 0, 1);
        // Smoothstep: zero speed at both ends of the cross.
        float smooth = progress * progress * (3 - 2 * progress);
        // Zero at both ends, with a peak of 4 sixteenths halfway, at tick 15.
        float lift = LIFT * (float) Math.sin(Math.PI * progress);
        return new float[]{
                Mth.lerp(smooth, fromX, toX) * blend,             // sideways
                lift * blend,                                      // raised between the ends
                Mth.lerp(smooth, fromZ, toZ) * blend};             // in and out
    }

    /** Where the arm's tip sits right now, in block units. */
    public static float[] tip(int arm, float tick, float blend) {
        float[] o = offset(arm, tick, blend);
        float[] t = TIP[arm];
        // With blend 0, arm 0 sits at (0.5, 0.875, 0.65625) blocks.
        return new float[]{(t[0] + o[0]) / 16, (t[1] + o[1]) / 16, (t[2] + o[2] + BASE_Z[arm]) / 16};
    }
}
