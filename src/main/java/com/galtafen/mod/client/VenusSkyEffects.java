package com.galtafen.mod.client;

import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Skyless, hazy effects for Venus: no sky, sun, moon, stars, sunrise or weather rendering. The fog
 * color follows the camera's altitude (amber near the surface -> cloud color -> pale haze above
 * the deck), the lightmap is tinted, and a fog event shortens the view distance, most strongly
 * inside the cloud deck.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public class VenusSkyEffects extends DimensionSpecialEffects {

    // altitude range of the cloud deck
    private static final double DECK_BOTTOM = 260, DECK_TOP = 700;
    // altitude-band fog colors: surface haze -> cloud -> above the deck
    private static final Vec3 SURFACE = new Vec3(0.60, 0.43, 0.22);
    private static final Vec3 CLOUD = new Vec3(0.86, 0.74, 0.47);
    private static final Vec3 ABOVE = new Vec3(0.96, 0.89, 0.70);

    public VenusSkyEffects() {
        // A NaN cloud height means no clouds are drawn. The sky type is NONE, and neither a bright
        // lightmap nor constant ambient light is forced.
        super(Float.NaN, true, DimensionSpecialEffects.SkyType.NONE, false, false);
    }

    private static double cameraY() {
        return Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().y;
    }

    /** 0 outside the cloud deck, rising to 1 once at least 120 blocks inside it. */
    private static float deck(double y) {
        // A product of two 120-block ramps. For example, y=320 gives 0.5, y=400 gives 1, and y=650
        // gives 0.42.
        return (float) Mth.clamp((y - DECK_BOTTOM) / 120, 0, 1) * (float) Mth.clamp((DECK_TOP - y) / 120, 0, 1);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
        double y = cameraY();
        // Ignores the incoming colour and brightness; only camera altitude matters. For example,
        // y=290 sits halfway between surface and cloud.
        return y < DECK_TOP
                ? SURFACE.lerp(CLOUD, Mth.clamp((y - DECK_BOTTOM + 60) / 180, 0, 1)) // 200 -> 380
                : CLOUD.lerp(ABOVE, Mth.clamp((y - DECK_TOP) / 300, 0, 1));         // 700 -> 1000
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        return false;
    }

    @Override
    public float @Nullable [] getSunriseColor(float timeOfDay, float partialTicks) {
        return null;
    }

    @Override
    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partialTick, LightTexture lightTexture,
                                     double camX, double camY, double camZ) {
        // Returning true skips vanilla rain and snow rendering.
        return true; // no rain curtains on Venus
    }

    @Override
    public boolean tickRain(ClientLevel level, int ticks, Camera camera) {
        // Returning true skips vanilla rain ticking as well.
        return true;
    }

    @Override
    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken,
                                     float blockLightRedFlicker, float skyLight, int pixelX, int pixelY,
                                     Vector3f colors) {
        // tint sky light toward amber; weaker once the camera is above the deck
        float below = cameraY() < DECK_TOP ? 1.0F : 0.3F;
        // At full sky light below the deck, this subtracts (0.08, 0.25, 0.48). Above the deck, it
        // subtracts (0.024, 0.075, 0.144).
        float sky = skyLight * below;
        colors.sub(sky * 0.08F, sky * 0.25F, sky * 0.48F);
        // Stops channels from going negative after the subtraction.
        colors.max(new Vector3f(0));
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix,
                             Camera camera, Matrix4f projectionMatrix,
                             boolean isFoggy, Runnable setupFog) {
        return true; // no vanilla sky
    }

    /**
     * Shortens the fog distance on Venus: below the deck top it narrows from 110 to 70 blocks
     * between y=60 and y=260, and inside the cloud deck it closes in toward 18 blocks.
     */
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The event fires in every dimension, so anything other than Venus is left untouched.
        if (minecraft.level == null || minecraft.level.dimension() != ModDimensions.VENUS) return;

        double y = event.getCamera().getPosition().y;
        float far = event.getFarPlaneDistance();
        // For example, y=160 gives 90 blocks. Above the deck top, the current far distance is
        // kept.
        float base = y < DECK_TOP
                ? Mth.lerp((float) Mth.clamp((y - 60) / 200, 0, 1), 110F, 70F)
                : far;
        // Deep inside the deck (deck = 1), the far distance becomes 18.
        float desired = Mth.lerp(deck(y), base, 18F);
        // Only ever shortens the fog, never pushing it past the current distance.
        event.setFarPlaneDistance(Math.min(far, desired));
        // keep the linear ramp sane when the fog distance is short
        event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), desired * 0.1F));
        // The event must be cancelled for the new distances to be applied.
        event.setCanceled(true);
    }
}
