package com.galtafen.mod.block.entity;

import net.minecraft.util.Mth;

/// A rotor's angle, integrated over time: the speed eases toward a target and
/// the angle advances by `speed·dt`.
public final class FanSpin {
    /**
     * Negative marks that no time has been recorded yet.
     */
    private float time = -1f;
    private float angle;
    private float speed;

    /// Advances to time `now`, easing the speed toward `target`, and returns
    /// the angle in degrees, wrapped to below 360. The first call only records
    /// the time; time steps are clamped to 0..2.
    public float update(float now, float target) {
        // The clamp keeps pauses or backwards time from jumping.
        float dt = time < 0f ? 0f : Mth.clamp(now - time, 0f, 2f);
        time = now;
        // With dt 1, the speed closes 3% of its gap to the target.
        speed += (target - speed) * Math.min(1f, dt * 0.03f);
        // Speed 10 with dt 1 adds 360°, one full turn.
        angle = (angle + speed * dt * 36f) % 360f;
        return angle;
    }
}
