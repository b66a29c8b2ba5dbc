package com.galtafen.mod.client;

import com.galtafen.mod.environment.DustStorms;
import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Vector3f;

/**
 * Client-side view of the Mars dust storm: mirrors the server's storm state and renders it as drifting dust
 * particles, thickened fog and a wind sound.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class MarsDust {
    /**
     * Three dust tints; each particle takes one at random so the cloud is not a single flat
     * colour.
     */
    private static final Vector3f[] COLORS = {
            new Vector3f(0.86F, 0.62F, 0.42F), new Vector3f(0.93F, 0.72F, 0.52F), new Vector3f(0.78F, 0.54F, 0.36F)
    };

    /** Fog colour the sky is pulled toward at full storm strength. */
    private static final Vec3 DUST_FOG = new Vec3(0.66, 0.45, 0.30);

    /** Current storm strength; ramps toward target at DustStorms.RAMP_PER_TICK, like the server. */
    private static float intensity;

    /**
     * Strength at the start of the current tick; intensity(partialTicks) blends from this to
     * intensity.
     */
    private static float previous;
    /**
     * Strength the server reports the storm heading toward.
     */
    private static float target;
    /**
     * Wind heading in radians; particles drift along (cos, sin) in the x/z plane.
     */
    private static float wind;

    /** The wind sound currently playing, if any. */
    private static MarsWindSound sound;

    private MarsDust() {}

    /** Applies storm state received from the server; large jumps skip the interpolation from the previous value. */
    public static void sync(float intensity, float target, float wind) {
        // A jump over 0.05 also resets previous, so frames show the new value at once instead of
        // sweeping across the gap; smaller corrections keep previous and are blended in.
        if (Math.abs(intensity - MarsDust.intensity) > 0.05F) {
            MarsDust.previous = intensity;
        }
        MarsDust.intensity = intensity;
        MarsDust.target = target;
        MarsDust.wind = wind;
    }

    /** Storm strength interpolated for the given partial tick, or zero outside Mars. */
    public static float intensity(float partialTicks) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || level.dimension() != ModDimensions.MARS) {
            return 0.0F;
        }
        return Mth.lerp(partialTicks, previous, intensity);
    }

    /** Blends a clear-sky colour toward the dust fog colour, scaled by brightness, according to storm strength. */
    public static Vec3 fog(Vec3 clear, float tau, float partialTicks) {
        float intensity = intensity(partialTicks);
        if (intensity <= 0.0F) {
            return clear;
        }
        // tau sets the fog's brightness: 4% of DUST_FOG at tau 0, 70% at tau 1.
        Vec3 thick = DUST_FOG.scale(0.04 + 0.66 * tau);
        // Full dust colour is reached at intensity 1/1.4, about 0.71; intensity 0.5 blends 70% of
        // the way.
        return clear.lerp(thick, Mth.clamp(intensity * 1.4F, 0.0F, 1.0F));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.isPaused() || minecraft.level == null || minecraft.player == null) {
            return;
        }

        // Taken before the step so the partial-tick blend covers exactly this tick's change.
        previous = intensity;
        // Moves at most RAMP_PER_TICK either way per tick, so between syncs the client follows the
        // same ramp as the server.
        intensity += Mth.clamp(target - intensity, -DustStorms.RAMP_PER_TICK, DustStorms.RAMP_PER_TICK);

        // The ramp above runs in every dimension; only the particles and sound are limited to Mars
        // with a noticeable storm.
        if (minecraft.level.dimension() != ModDimensions.MARS || intensity <= 0.02F) {
            return;
        }
        particles(minecraft, minecraft.level, minecraft.player);

        // The old instance is not stopped here; it finishes its own fade and stops itself once
        // past the clip length.
        if (sound == null || sound.isStopped() || sound.fading()) {
            // Start the next wind sound while the previous one fades out.
            sound = new MarsWindSound(minecraft.player);
            minecraft.getSoundManager().play(sound);
        }
    }

    private static void particles(Minecraft minecraft, ClientLevel level, Player player) {
        RandomSource random = level.getRandom();

        // Drift per tick: 0.25 at intensity 0, up to 0.80 at full strength.
        float speed = 0.25F + 0.55F * intensity;

        double windX = Mth.cos(wind) * speed;
        double windZ = Mth.sin(wind) * speed;

        // At most 24 per tick; intensity 0.5 gives 12. Truncation spawns none below 1/24.
        int count = (int) (intensity * 24.0F);
        for (int i = 0; i < count; i++) {
            // Spawn upwind of the player so the dust blows past them.
            double x = player.getX() + (random.nextDouble() - 0.5) * 32.0 - windX * 20.0;
            // At full strength the offset is 0.8 × 20 = 16 blocks upwind.
            double z = player.getZ() + (random.nextDouble() - 0.5) * 32.0 - windZ * 20.0;

            int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(x), Mth.floor(z));

            // Higher of a band up to 2 + 10 × intensity blocks above the ground and a band from
            // 4.8 below to 7.2 above the player's feet.
            double y = Math.max(ground + random.nextDouble() * (2.0F + 10.0F * intensity), player.getY() + (random.nextDouble() - 0.4) * 12.0);
            if (y < ground) {
                continue;
            }

            DustParticleOptions options = new DustParticleOptions(COLORS[random.nextInt(COLORS.length)], 0.8F + random.nextFloat() * 1.2F);
            Particle particle = minecraft.particleEngine.createParticle(options, x, y, z, 0.0, 0.0, 0.0);
            if (particle != null) {
                // Each particle moves at 70 to 130% of the wind, with vertical drift of −0.018 to
                // +0.022 per tick.
                double gust = 0.7 + random.nextDouble() * 0.6;
                particle.setParticleSpeed(windX * gust, (random.nextDouble() - 0.45) * 0.04, windZ * gust);
                // Lives 40 to 79 ticks.
                particle.setLifetime(40 + random.nextInt(40));
            }
        }
    }

    /** Pulls the far and near fog planes in as the storm thickens. */
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        float intensity = intensity((float) event.getPartialTick());
        if (intensity <= 0.0F) {
            return;
        }

        float far = event.getFarPlaneDistance();
        // Storm strength slides the far plane from its normal distance to 14 blocks; min never
        // pushes it further out.
        float visibility = Mth.lerp(intensity, far, 14.0F);

        event.setFarPlaneDistance(Math.min(far, visibility));
        // The near plane moves in closer the stronger the storm gets.
        event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), visibility * (0.05F + 0.6F * (1.0F - intensity))));

        // The changed plane distances only take effect when the event is cancelled.
        event.setCanceled(true);
    }
}
