package com.galtafen.mod.client;

import com.galtafen.mod.init.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

/**
 * Dust storm wind sound whose volume and pitch follow the storm strength, with a fade in and out over the
 * length of the clip.
 */
public class MarsWindSound extends AbstractTickableSoundInstance {
    /** Length of the sound clip, in seconds. */
    public static final double LENGTH = 10.22D;

    /** Duration of the fade in and fade out, in seconds. */
    public static final double FADE = 1.6D;

    /**
     * Only this player's sound; it stops if the client's player changes.
     */
    private final LocalPlayer player;

    /** Playback position within the clip, in seconds, advanced according to pitch. */
    private double position;

    public MarsWindSound(LocalPlayer player) {
        // WEATHER category, so the weather volume setting applies.
        super(ModSounds.MARS_DUST_STORM.get(), SoundSource.WEATHER, SoundInstance.createUnseededRandom());
        this.player = player;

        // One clip per instance; MarsDust starts the next one as this one begins its fade.
        this.looping = false;
        this.delay = 0;
        // Relative with the default zero offset, so it plays at the listener.
        this.relative = true;

        // Starts almost silent; tick raises the volume.
        this.volume = 0.001F;
        this.pitch = pitch(MarsDust.intensity(1.0F));
    }

    /** Higher pitch the stronger the storm. */
    private float pitch(float intensity) {
        // Gust keeps this between 0.71 and 0.80 at full strength.
        return Mth.clamp(0.5F + 0.3F * intensity * gust(), 0.5F, 2.0F);
    }

    /** Slow variation from two sine waves, used to modulate volume and pitch. */
    private float gust() {
        // Ranges from 0.70 to 1.00.
        return 0.85F + 0.15F * (float) Math.sin(player.tickCount * 0.05) * (float) Math.sin(player.tickCount * 0.013 + 1.3);
    }

    /** Whether playback has reached the fade-out at the end of the clip. */
    public boolean fading() {
        // True from 8.62 seconds on.
        return position >= LENGTH - FADE;
    }

    @Override
    public boolean canStartSilent() {
        // Allows the sound to start at its near-zero initial volume.
        return true;
    }

    @Override
    public void tick() {
        float intensity = MarsDust.intensity(1.0F);

        if (player.isRemoved() || Minecraft.getInstance().player != player || intensity <= 0.01F || position >= LENGTH) {
            stop();
            return;
        }

        // A tick is 1/20 second and pitch scales playback speed; at pitch 0.8 the clip lasts 10.22
        // / 0.04, about 256 ticks.
        position += pitch / 20.0D;

        // Fade in at the start and out at the end of the clip.
        float breathing = (float) (Math.min(1.0D, position / FADE) * Mth.clamp((LENGTH - position) / FADE, 0.0D, 1.0D));

        // Keep a small non-zero volume.
        volume = Math.max(0.001F, Math.min(1.0F, intensity * 0.9F * gust()) * Mth.sqrt(breathing));
        pitch = pitch(intensity);
    }
}
