package com.galtafen.mod.weapon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Lazily stored heat: the persisted value is the heat as of {@link #time}, and the current value is derived
 * from the elapsed time instead of being ticked every tick.
 */
public record LaserHeat(float heat, long time, boolean locked) {
    public static final float MAX = 100f;
    /** Heat from which the heat level is shown while not locked. */
    public static final float SHOWN = 70f;

    public static final LaserHeat NONE = new LaserHeat(0, 0, false);

    public static final Codec<LaserHeat> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.FLOAT.fieldOf("heat").forGetter(LaserHeat::heat),
        Codec.LONG.fieldOf("time").forGetter(LaserHeat::time),
        Codec.BOOL.fieldOf("locked").forGetter(LaserHeat::locked)
    ).apply(i, LaserHeat::new));
    public static final StreamCodec<ByteBuf, LaserHeat> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.FLOAT, LaserHeat::heat,
        ByteBufCodecs.VAR_LONG, LaserHeat::time,
        ByteBufCodecs.BOOL, LaserHeat::locked,
        LaserHeat::new
    );

    /** Current heat at {@code now}, decayed at {@code dissipation} per tick since the last update (floored at 0). */
    public float at(long now, float dissipation) {
        // A `now` earlier than `time` counts as zero elapsed ticks, so decay never adds heat.
        // Example: heat 80 after 10 ticks at 2 per tick is 60.
        return Math.max(0, heat - Math.max(0, now - time) * dissipation);
    }

    public boolean shownAt(long now, float dissipation) {
        float h = at(now, dissipation);
        // While locked, the heat stays shown until it fully cools. Unlocked, it shows only from
        // SHOWN upward.
        return locked ? h > 0 : h >= SHOWN;
    }

    public boolean lockedAt(long now, float dissipation) {
        // The lock lasts until the heat decays to zero, not merely below MAX.
        return locked && at(now, dissipation) > 0;
    }

    /** Returns a copy with {@code amount} added to the current decayed value, capped at {@link #MAX}; reaching it locks. */
    public LaserHeat add(long now, float dissipation, float amount) {
        float v = at(now, dissipation) + amount;
        // The stored time becomes `now`, so later decay is measured from this call. The lock flag
        // is recomputed from the uncapped sum, so an add that stays below MAX gives an unlocked
        // copy.
        return new LaserHeat(Math.min(v, MAX), now, v >= MAX);
    }
}
