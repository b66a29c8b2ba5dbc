package com.galtafen.mod.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Sky of the star-system dimensions: a black void with the fixed stars and the Milky Way, every
 * celestial body of the system ({@link PlanetRenderer}) and the streaks of a ship's pulse
 * ({@link PulseStreaks}).
 */
public class SpaceSkyEffects extends DimensionSpecialEffects {
    static final ResourceLocation MILKY_WAY = ResourceLocation.fromNamespaceAndPath(
            "galtafen",
            "textures/environment/milky_way.png");

    /** Light direction for a body with no star in its system to light it. */
    static final Vector3fc SUN_DIRECTION = new Vector3f(0.45f, 0.35f, -0.82f).normalize();

    @Nullable private VertexBuffer stars;
    @Nullable private VertexBuffer milkyWay;

    public SpaceSkyEffects() {
        // A NaN cloud height means no clouds are drawn.
        super(Float.NaN, true, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
        // No fog tint: the void stays black.
        return Vec3.ZERO;
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        return false;
    }

    @Override
    public float @Nullable [] getSunriseColor(float timeOfDay, float partialTicks) {
        // There is no horizon, so no sunrise or sunset glow.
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

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix, Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        // Both are assigned together, so checking stars alone covers milkyWay.
        if (this.stars == null) {
            this.stars = MoonStars.buildStars();
            this.milkyWay = MoonStars.buildMilkyWay();
        }
        // Returning true still replaces the vanilla sky, so inside a fluid the sky is left
        // undrawn.
        if (camera.getFluidInCamera() != FogType.NONE) {
            return true;
        }

        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(modelViewMatrix);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();

        // The stars do not turn: there is no day here, only the view's rotation. The Milky Way is
        // added with ONE, ONE blending at full strength, the stars weighted by their alpha.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderTexture(0, MILKY_WAY);
        this.milkyWay.bind();
        this.milkyWay.drawWithShader(poseStack.last().pose(), projectionMatrix, GameRenderer.getPositionTexShader());
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        this.stars.bind();
        this.stars.drawWithShader(poseStack.last().pose(), projectionMatrix, GameRenderer.getPositionColorShader());
        VertexBuffer.unbind();

        // The bodies test and write depth among themselves; PlanetRenderer clears that depth
        // afterwards, so they never hide the terrain or ships drawn later.
        PlanetRenderer.render(level, poseStack, projectionMatrix, camera, partialTick);

        // The pulse streaks sit around the camera, additive and without depth writes.
        RenderSystem.depthMask(false);
        PulseStreaks.render(poseStack, level.getGameTime(), partialTick);

        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        return true;
    }
}
