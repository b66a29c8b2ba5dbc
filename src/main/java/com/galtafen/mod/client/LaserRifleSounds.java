package com.galtafen.mod.client;

import com.galtafen.mod.init.ModSounds;
import com.galtafen.mod.network.LaserShotPacket;
import com.galtafen.mod.weapon.LaserFireMode;
import com.galtafen.mod.weapon.LaserRifleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * The laser rifle's client sounds: the local player's own shot and overheat
 * sounds, plus held loops for every player using the rifle in beam or charged
 * mode. Loops follow their player and fade out over a few ticks when the hold
 * ends. The beam loop is kept going by starting a new voice every 64 ticks and
 * crossfading it with the previous one.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class LaserRifleSounds {
    private LaserRifleSounds() {}

    // Each beam voice lives BEAM_LENGTH ticks and fades out over its last BEAM_OVERLAP.
    private static final int BEAM_LENGTH = 80;
    /**
     * The 64-tick restart interval must equal BEAM_LENGTH − BEAM_OVERLAP (80 − 16), so exactly two
     * voices overlap for 16 ticks.
     */
    private static final int BEAM_OVERLAP = 16;
    /** Fade-in of later beam voices. */
    private static final int BEAM_FADE_IN = 6;
    /**
     * The release fade multiplies the gain each tick: ×2/3, then ×1/3 (2/9 in total), then the
     * loop stops on the third tick.
     */
    private static final int RELEASE_FADE = 3;
    private static final float BEAM_VOLUME = 0.8F; // per voice; two voices overlap at the seam
    private static final float CHARGE_VOLUME = 0.7F;

    /**
     * Keyed by entity id, with one loop per player.
     */
    private static final Map<Integer, Held> HELD = new HashMap<>();

    /** Plays the fire sound (with a slight pitch dither) and the overheat sound for our own shots. */
    public static void shot(LaserShotPacket packet) {
        Minecraft minecraft = Minecraft.getInstance();
        // Only the local player's own shots are voiced here.
        if (minecraft.player != null && packet.shooter() == minecraft.player.getId()) {
            SoundEvent fire = LaserRifleItem.fireSound(packet.mode());
            if (fire != null) self(fire, LaserRifleItem.fireVolume(packet.mode()),
                    Mth.randomBetween(minecraft.player.getRandom(), 0.92F, 1.08F));
            if (packet.overheated()) self(ModSounds.LASER_RIFLE_OVERHEAT.get(), 0.9F, 1.0F);
        }
    }

    /** A relative, non-attenuated sound for the local player. */
    private static void self(SoundEvent sound, float volume, float pitch) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound.getLocation(),
                SoundSource.PLAYERS, volume, pitch,
                SoundInstance.createUnseededRandom(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // While paused, loops are left as they are. Leaving the level stops and forgets them all.
        if (level == null || minecraft.isPaused()) {
            if (level == null) {
                HELD.values().forEach(Held::stop);
                HELD.clear();
            }
            return;
        }
        // Discover holders; a changed mode or a hold during release replaces the loop.
        for (Player player : level.players()) {
            LaserFireMode mode = heldMode(player);
            if (mode == null) continue;
            Held held = HELD.get(player.getId());
            // The loop restarts if the id now belongs to a new Player object, the mode has
            // changed, or the player holds again while it fades out.
            if (held != null && (held.player != player || held.mode != mode || held.released > 0)) {
                held.stop(); // re-hold: start fresh
                held = null;
            }
            if (held == null) {
                HELD.put(player.getId(), new Held(player, mode, player == minecraft.player));
            }
        }
        // Advance every loop and drop the ones that have finished.
        Iterator<Held> it = HELD.values().iterator();
        while (it.hasNext()) {
            Held held = it.next();
            // A loop counts as held only while its player is still present in this level and using
            // the rifle in the same mode.
            boolean active = !held.player.isRemoved()
                    && held.player.level() == level && heldMode(held.player) == held.mode;
            if (held.tick(active)) it.remove();
        }
    }

    private static LaserFireMode heldMode(Player player) {
        if (!player.isUsingItem()) return null;
        ItemStack stack = player.getUseItem();
        if (!(stack.getItem() instanceof LaserRifleItem rifle)) return null;
        LaserFireMode mode = rifle.getMode(stack);
        return mode == LaserFireMode.BEAM || mode == LaserFireMode.CHARGED ? mode : null;
    }

    /** One player's held loop and its voices. */
    private static final class Held {
        final Player player;
        final LaserFireMode mode;
        final boolean self;
        final List<Layer> layers = new ArrayList<>();
        int age; // ticks the hold has lasted
        int released; // ticks since release (0 = active)

        Held(Player player, LaserFireMode mode, boolean self) {
            this.player = player;
            this.mode = mode;
            this.self = self;
            start(1F);
        }

        void start(float gain) {
            boolean beam = mode == LaserFireMode.BEAM;
            Layer layer = new Layer(beam ? ModSounds.LASER_RIFLE_BEAM.get() : ModSounds.LASER_RIFLE_CHARGE.get(),
                    this, beam ? BEAM_VOLUME : CHARGE_VOLUME, gain);
            // Added only after construction, so the first Layer sees an empty list and is marked
            // first.
            layers.add(layer);
            Minecraft.getInstance().getSoundManager().play(layer);
        }

        /** Returns true once fully stopped. */
        boolean tick(boolean active) {
            if (!active) { // released / interrupted / left: fade out, then stop
                released++;
                float fade = Math.max(0F, 1 - released / (float) RELEASE_FADE);
                for (Layer layer : layers) layer.gain *= fade;
                if (released < RELEASE_FADE) return false;
                stop();
                return true;
            }
            age++;
            // Plays once per hold, on the exact tick that use reaches 30.
            if (self && mode == LaserFireMode.CHARGED
                    && player.getTicksUsingItem() == LaserRifleItem.FULL_CHARGE) {
                self(ModSounds.LASER_RIFLE_READY.get(), 0.6F, 1F);
            }
            // The charge loop is a single voice and gets no crossfade.
            if (mode != LaserFireMode.BEAM) return false;
            // Overlapping restarts: a fresh voice every 64 ticks, running 80, so
            // two are alive across the old one's last BEAM_OVERLAP. Each voice
            // fades in (except the first) and fades out linearly.
            if (age % 64 == 0) start(0F);
            Iterator<Layer> it = layers.iterator();
            while (it.hasNext()) {
                Layer layer = it.next();
                // Example: a voice started at age 64 reads t = 1 this tick with gain 1/6 and is
                // full by t = 6. The older voice is at t = 72 with gain 0.5 and ends at 80.
                int t = ++layer.age;
                if (t >= BEAM_LENGTH) {
                    layer.end();
                    it.remove();
                    continue;
                }
                float in = layer.first ? 1F : Math.min(1F, t / (float) BEAM_FADE_IN);
                float out = Math.min(1F, (BEAM_LENGTH - t) / (float) BEAM_OVERLAP);
                // Overwrites the gain on every active tick, so the release fade only compounds
                // once the hold ends.
                layer.gain = in * out;
            }
            return false;
        }

        void stop() {
            layers.forEach(Layer::end);
            layers.clear();
        }
    }

    /** One voice of a held loop, following its player unless it is our own. */
    private static final class Layer extends AbstractTickableSoundInstance {
        final Held held;
        final float base;
        final boolean first; // only later voices fade in
        float gain; // scripted per-tick scale (crossfades, release fade)
        int age; // ticks since this voice started

        Layer(SoundEvent sound, Held held, float base, float gain) {
            super(sound, SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
            this.held = held;
            this.base = base;
            this.gain = gain;
            this.first = held.layers.isEmpty();
            this.looping = held.mode != LaserFireMode.BEAM; // Held starts new beam voices instead
            this.delay = 0;
            this.volume = base * gain;
            // The player's own loop plays at the listener with no attenuation. Other players'
            // loops track that player's eye position.
            if (held.self) {
                this.relative = true;
                this.attenuation = SoundInstance.Attenuation.NONE;
            } else {
                follow();
            }
        }

        private void follow() {
            this.x = held.player.getX();
            this.y = held.player.getEyeY();
            this.z = held.player.getZ();
        }

        // Voices may start at zero gain and fade in.
        @Override
        public boolean canStartSilent() {
            return true;
        }

        @Override
        public void tick() {
            if (!held.self) follow();
            this.volume = Math.max(0.001F, base * gain); // kept just above zero
        }

        void end() {
            // Stopping marks the instance as finished so the sound manager drops it.
            stop();
        }
    }
}
