package com.galtafen.mod.environment;

import com.galtafen.mod.Config;
import com.galtafen.mod.network.DustStormPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Per-dimension ambient state for Mars: the eased dust-storm intensity, plus
 * the scheduler that starts and stops storms. The server drives a storm's
 * numbers (intensity, target, wind heading) and sends them to clients over
 * {@link DustStormPacket}.
 *
 * <p>Intensity eases toward its target by at most {@link #RAMP_PER_TICK} per
 * tick, so a storm builds up gradually rather than popping in.</p>
 */
@EventBusSubscriber(modid = "galtafen")
public class DustStorms extends SavedData {

    private static final String NAME = "galtafen_dust_storms";
    /** Largest intensity change per server tick: a full rise takes 0.12 of a Mars day. */
    public static final float RAMP_PER_TICK = 1f / (MarsTime.DAY_LENGTH * 0.12f);

    /**
     * intensity is what clients display; target is where it is easing to. wind is a heading in
     * radians.
     */
    private float intensity;
    private float target;
    private float wind;
    /** Ticks until the current storm subsides (counts down while {@code target > 0}). */
    private long remaining;
    /** Ticks until the next storm may start - the schedule is random, not periodic. */
    private long cooldown = MarsTime.DAY_LENGTH;

    // --- scheduling ---

    public static DustStorms get(ServerLevel level) {
        // Loads the state saved under NAME, or creates a fresh one whose first storm waits one
        // Mars day.
        return level.getDataStorage()
                .computeIfAbsent(new Factory<>(DustStorms::new, DustStorms::load), NAME);
    }

    /** Begins a storm easing up to {@code strength} for {@code duration} ticks, with a random wind heading. */
    public void start(RandomSource random, float strength, long duration) {
        target = strength;
        remaining = duration;
        // A uniform heading in [0, 2pi).
        wind = random.nextFloat() * Mth.TWO_PI;
        setDirty();
    }

    /** Ends the storm and waits out a two-to-six-day quiet spell, scaled by the configured frequency. */
    public void stop(RandomSource random) {
        target = 0f;
        remaining = 0;
        // The frequency divides the wait: at 2, the quiet spell is one to three days.
        cooldown = (long) (MarsTime.DAY_LENGTH * (2f + random.nextFloat() * 4f)
                / Config.server(Config.DUST_STORM_FREQUENCY));
        setDirty();
    }

    // --- ticking and syncing ---

    private void tick(ServerLevel level) {
        RandomSource random = level.getRandom();
        // A storm lasts while target is above 0. A new one may start only after intensity has
        // eased fully back to 0, and the cooldown counts down only while storms are enabled.
        if (target > 0f) {
            if (--remaining <= 0) {
                stop(random);
            }
        } else if (intensity <= 0f && Config.server(Config.DUST_STORMS) && --cooldown <= 0) {
            // 6% of storms are global: full strength for four to seven days.
            // Regional storms reach 0.35-0.9 and last 0.4-2 days.
            boolean global = random.nextFloat() < 0.06f;
            start(random, global ? 1f : 0.35f + random.nextFloat() * 0.55f,
                    (long) (MarsTime.DAY_LENGTH * (global ? 4f + random.nextFloat() * 3f : 0.4f + random.nextFloat() * 1.6f)));
        }
        // Moves by at most one ramp step. Within one step of the target it lands exactly on it, so
        // next equals intensity afterwards and the dirty marking stops.
        float next = intensity + Mth.clamp(target - intensity, -RAMP_PER_TICK, RAMP_PER_TICK);
        if (next != intensity) {
            intensity = next;
            setDirty(); // only while easing: a settled world needs no file writes
        }
        // Every 40 ticks. This tick runs only on Mars, so every player here is on Mars.
        if (level.getGameTime() % 40 == 0) { // periodic resync of every player on Mars
            for (ServerPlayer player : level.players()) {
                sync(player);
            }
        }
    }

    private DustStormPacket packet() {
        return new DustStormPacket(intensity, target, wind);
    }

    /** Sends the current storm state (Mars only; elsewhere zeros) to one player. */
    public static void sync(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Off Mars the zero packet clears any storm the client still shows.
        ModNetwork.sendTo(player, level.dimension() == ModDimensions.MARS
                ? get(level).packet() : new DustStormPacket(0f, 0f, 0f));
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Only Mars ticks, so storms advance nowhere else.
        if (event.getLevel() instanceof ServerLevel sl && sl.dimension() == ModDimensions.MARS) {
            get(sl).tick(sl);
        }
    }

    /** Late joiner on Mars sees the storm already under way. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    /** Sends the new dimension's storm state (zeros off Mars). */
    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    // --- persistence ---

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putFloat("intensity", intensity);
        tag.putFloat("target", target);
        tag.putFloat("wind", wind);
        tag.putLong("remaining", remaining);
        tag.putLong("cooldown", cooldown);
        return tag;
    }

    private static DustStorms load(CompoundTag tag, HolderLookup.Provider registries) {
        DustStorms storms = new DustStorms();
        // Missing keys read as 0. A save without cooldown can therefore start a storm on the first
        // quiet tick.
        storms.intensity = tag.getFloat("intensity");
        storms.target = tag.getFloat("target");
        storms.wind = tag.getFloat("wind");
        storms.remaining = tag.getLong("remaining");
        storms.cooldown = tag.getLong("cooldown");
        return storms;
    }
}
