package com.galtafen.mod.client;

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
 * Sky of Mars: a butterscotch sky that the dust storms thicken ({@link MarsDust#fog}), the small
 * sun, stars and the Milky Way after dusk, and Phobos and Deimos ({@link MarsMoons}) fading into
 * the dust.
 */
public class MarsSkyEffects extends DimensionSpecialEffects {
    private static final ResourceLocation SUN = ResourceLocation.fromNamespaceAndPath(
            "galtafen",
            "textures/environment/sun.png");
    private static final ResourceLocation MILKY_WAY = ResourceLocation.fromNamespaceAndPath(
            "galtafen",
            "textures/environment/milky_way.png");

    /** Angular radius of the sun from Mars, 1.52 times farther out than Earth. */
    private static final float SUN_RADIUS = (float) Math.toRadians(0.175);
    // Half-size of the sun quad at distance 100, scaled up for the sun texture.
    private static final float SUN_SIZE = (float) Math.tan(SUN_RADIUS) * 100.0f * 48.0f / 5.8f;
    /** Clear daytime sky colour: fine dust scatters it butterscotch. */
    private static final Vec3 SKY = new Vec3(0.80, 0.62, 0.46);

    @Nullable private VertexBuffer stars;
    @Nullable private VertexBuffer milkyWay;

    public MarsSkyEffects() {
        // A NaN cloud height means no clouds are drawn.
        super(Float.NaN, true, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
        // The sky is drawn as the fog colour: butterscotch by day, near black at night, pulled
        // towards the dust colour as a storm builds.
        Vec3 clear = SKY.scale(brightness * 0.94f + 0.03f);
        return MarsDust.fog(clear, brightness, Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false));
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
        // Returning true skips vanilla rain and snow rendering: the storms are dust, drawn by
        // MarsDust.
        return true;
    }

    @Override
    public boolean tickRain(ClientLevel level, int ticks, Camera camera) {
        // Returning true skips the vanilla rain tick.
        return true;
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
        // Both are assigned together, so checking stars alone covers milkyWay.
        if (this.stars == null) {
            this.stars = MoonStars.buildStars();
            this.milkyWay = MoonStars.buildMilkyWay();
        }
        // Returning true still replaces the vanilla sky, so underwater or below y 0 the sky is
        // left undrawn.
        if (camera.getFluidInCamera() != FogType.NONE || camera.getPosition().y < 0.0) {
            return true;
        }

        float timeOfDay = level.getTimeOfDay(partialTick);
        float angle = timeOfDay * Mth.TWO_PI;
        // The sun turns in the x-y plane and stands overhead at time 0, the same direction the
        // rotations below give the sun quad.
        Vector3f sun = new Vector3f(-Mth.sin(angle), Mth.cos(angle), 0.0f);
        // Daylight 0 with the sun 0.1 below the horizon, 1 once it is 0.2 above.
        float day = Mth.clamp((sun.y() + 0.1f) / 0.3f, 0.0f, 1.0f);
        // A full storm hides the sky beyond the dust.
        float visibility = 1.0f - Mth.clamp(MarsDust.intensity(partialTick) * 1.4f, 0.0f, 1.0f);
        float night = (1.0f - day) * visibility;

        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(modelViewMatrix);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();

        // Milky Way and stars, turning with the sol; the thin air lets them through once the sun
        // is down.
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(-90.0f));
        poseStack.mulPose(Axis.XP.rotationDegrees(timeOfDay * 360.0f));
        if (night > 0.01f) {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
            RenderSystem.setShaderColor(night * 0.8f, night * 0.8f, night * 0.8f, 1.0f);
            RenderSystem.setShaderTexture(0, MILKY_WAY);
            this.milkyWay.bind();
            this.milkyWay.drawWithShader(poseStack.last().pose(), projectionMatrix, GameRenderer.getPositionTexShader());
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, night);
            this.stars.bind();
            this.stars.drawWithShader(poseStack.last().pose(), projectionMatrix, GameRenderer.getPositionColorShader());
            VertexBuffer.unbind();
        }

        // Sun disc, additive so it glows through the dusty sky, dimmed by the dust.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 0.25f + 0.75f * visibility);
        quad(poseStack.last().pose(), SUN_SIZE);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        poseStack.popPose();

        // The moons keep their own hours: 1000 ticks of day time per hour of orbit. Daylight
        // hazes them towards the sky colour; the dust fades them out.
        MarsMoons.render(poseStack.last().pose(), level.getDayTime(), partialTick, sun, day, visibility);

        RenderSystem.depthMask(true);
        // 256 is the depth buffer bit, cleared so the sky never hides terrain drawn after it.
        RenderSystem.clear(256, Minecraft.ON_OSX);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        return true;
    }
}
