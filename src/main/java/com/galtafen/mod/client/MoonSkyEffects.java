package com.galtafen.mod.client;

import com.galtafen.mod.environment.LunarSky;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Sky of the Moon: a black void with stars and the Milky Way turning with the lunar day, the sun
 * disc, and Earth held still in the sky ({@link EarthRenderer}), lit in phase and passing in front
 * of the sun in an eclipse. The lightmap is lit by sunlight and earthshine.
 */
public class MoonSkyEffects extends DimensionSpecialEffects {
    private static final ResourceLocation SUN = ResourceLocation.fromNamespaceAndPath(
            "galtafen",
            "textures/environment/sun.png");
    private static final ResourceLocation MILKY_WAY = ResourceLocation.fromNamespaceAndPath(
            "galtafen",
            "textures/environment/milky_way.png");

    // Half-size of the sun quad at distance 100, from the sun's angular radius
    // (LunarSky.SUN_RADIUS), scaled up for the sun texture.
    private static final float SUN_SIZE = (float) Math.tan(LunarSky.SUN_RADIUS) * 100.0f * 48.0f / 5.8f;

    @Nullable private VertexBuffer stars;
    @Nullable private VertexBuffer milkyWay;
    @Nullable private EarthRenderer earth;

    public MoonSkyEffects() {
        // A NaN cloud height means no clouds are drawn.
        super(Float.NaN, true, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
        // No air to scatter light: the void stays black by day too.
        return Vec3.ZERO;
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        return false;
    }

    @Override
    public float @Nullable [] getSunriseColor(float timeOfDay, float partialTicks) {
        // Null means there is no sunrise or sunset glow.
        return null;
    }

    @Override
    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partialTick, LightTexture lightTexture, double camX, double camY, double camZ) {
        // Returning true skips vanilla rain and snow rendering.
        return true;
    }

    @Override
    public boolean tickRain(ClientLevel level, int ticks, Camera camera) {
        // Returning true skips the vanilla rain tick.
        return true;
    }

    /** Daylight from the sun's height: 0 with the sun 0.06 below the horizon, 1 at 0.24 above. */
    private static float daylight(Vector3f sun) {
        return Mth.clamp((sun.y() + 0.06f) / 0.3f, 0.0f, 1.0f);
    }

    /** The sun disc, facing down from height 100 in the current frame. */
    private static void quad(Matrix4f matrix, float size) {
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, SUN);
        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        builder.addVertex(matrix, -size, 100.0f, -size).setUv(0.0f, 0.0f);
        builder.addVertex(matrix, size, 100.0f, -size).setUv(1.0f, 0.0f);
        builder.addVertex(matrix, size, 100.0f, size).setUv(1.0f, 1.0f);
        builder.addVertex(matrix, -size, 100.0f, size).setUv(0.0f, 1.0f);
        BufferUploader.drawWithShader(builder.buildOrThrow());
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix, Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        // All three are assigned together, so checking stars alone covers milkyWay and earth.
        if (this.stars == null) {
            this.stars = MoonStars.buildStars();
            this.milkyWay = MoonStars.buildMilkyWay();
            this.earth = new EarthRenderer();
        }
        // Returning true still replaces the vanilla sky, so underwater or below y 0 the sky is
        // left undrawn.
        if (camera.getFluidInCamera() != FogType.NONE || camera.getPosition().y < 0.0) {
            return true;
        }

        float timeOfDay = level.getTimeOfDay(partialTick);
        Vector3f sun = LunarSky.sun(timeOfDay);
        // 1 at night or with Earth covering the sun, 0 in full daylight. The sky is black either
        // way; only the strength of the stars follows it.
        float dark = 1.0f - daylight(sun) * (1.0f - LunarSky.eclipse(sun));
        long dayTime = level.getDayTime();

        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(modelViewMatrix);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();

        // Milky Way and stars, turning with the lunar day and drifting a turn a year against the
        // sun.
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(-90.0f));
        poseStack.mulPose(Axis.XP.rotationDegrees(timeOfDay * 360.0f + LunarSky.solarLongitude(dayTime)));
        // With no air the Milky Way stays visible by day: 0.6 in daylight, 1.0 at night.
        float glow = 0.6f + 0.4f * dark;
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderColor(glow, glow, glow, 1.0f);
        RenderSystem.setShaderTexture(0, MILKY_WAY);
        this.milkyWay.bind();
        this.milkyWay.drawWithShader(poseStack.last().pose(), projectionMatrix, GameRenderer.getPositionTexShader());
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 0.7f + 0.3f * dark);
        this.stars.bind();
        this.stars.drawWithShader(poseStack.last().pose(), projectionMatrix, GameRenderer.getPositionColorShader());
        VertexBuffer.unbind();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        poseStack.popPose();

        // Sun disc along LunarSky.sun: the same two turns without the yearly drift.
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(-90.0f));
        poseStack.mulPose(Axis.XP.rotationDegrees(timeOfDay * 360.0f));
        quad(poseStack.last().pose(), SUN_SIZE);
        poseStack.popPose();

        // Earth after the sun, so its disc covers the sun in an eclipse. It sits still in the
        // unturned sky frame, where LunarSky.EARTH and the sun vector live.
        this.earth.render(poseStack.last().pose(), level, sun, partialTick);

        RenderSystem.depthMask(true);
        // 256 is the depth buffer bit, cleared so the sky never hides terrain drawn after it.
        RenderSystem.clear(256, Minecraft.ON_OSX);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        return true;
    }

    // Sky light colour: sunlight dimmed by eclipses plus earthshine from Earth's lit phase,
    // cached per tick and partial tick.
    private long lightTick = Long.MIN_VALUE;
    private float lightPartial = Float.NaN;
    private final Vector3f light = new Vector3f();

    private Vector3f light(ClientLevel level, float partialTicks) {
        long gameTime = level.getGameTime();
        // The lightmap asks once per pixel, so the colour is computed once per tick and partial
        // tick and then reused.
        if (gameTime != lightTick || partialTicks != lightPartial) {
            lightTick = gameTime;
            lightPartial = partialTicks;
            Vector3f sun = LunarSky.sun(level.getTimeOfDay(partialTicks));
            float sunShine = 0.95f * daylight(sun) * (1.0f - LunarSky.eclipse(sun));
            // A full Earth lights the lunar night faintly blue.
            float earthShine = 0.16f * LunarSky.earthPhase(sun);
            light.set(sunShine + earthShine * 0.8f + 0.02f,
                    sunShine + earthShine * 0.88f + 0.022f,
                    sunShine * 0.98f + earthShine + 0.03f);
        }
        return light;
    }

    @Override
    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken, float blockLightRedFlicker, float skyLight, int pixelX, int pixelY, Vector3f colors) {
        Vector3f color = light(level, partialTicks);
        // vanilla ranges from 0.35 at skyDarken 0 to 1.0 at skyDarken 1.
        float vanilla = skyDarken + (1.0f - skyDarken) * 0.35f, brightness = LightTexture.getBrightness(level.dimensionType(), pixelY);
        colors.add((color.x * brightness - vanilla * skyLight) * 0.96f,
                (color.y * brightness - vanilla * skyLight) * 0.96f,
                (color.z * brightness - skyLight) * 0.96f);
    }
}
