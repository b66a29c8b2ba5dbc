/*
 * Draws a custom sky and lightmap colour for a black, airless dimension on the client. On the
 * first renderSky call it builds the star and Milky Way vertex buffers and a SaturnSky, then
 * reuses them every frame. Each frame it draws layers in a fixed order: the turning Milky Way and
 * stars, the E-ring, the sun quad, the moons, then depth-tested Saturn with rings and limb glow,
 * and finally it clears depth so the world draws over the sky. The sun direction and eclipse from
 * EnceladusSky drive both the sky brightness and the cached light colour used by
 * adjustLightmapColors. A static fog handler pushes terrain fog beyond view in the AIRLESS
 * dimensions, and the weather hooks return true.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.environment.EnceladusSky;
import com.galtafen.mod.worldgen.ModDimensions;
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
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Sky of Enceladus: a black void with stars and the Milky Way, the E-ring,
 * the sun disc, Saturn with its rings and moons, and a lightmap lit by
 * sunlight and Saturnshine. Also pushes terrain fog out of sight in the
 * airless dimensions.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public class EnceladusSkyEffects extends DimensionSpecialEffects {
    private static final ResourceLocation SUN = ResourceLocation.fromNamespaceAndPath(
            "galtafen",
            "textures/environment/sun.png");
    private static final ResourceLocation MILKY_WAY = ResourceLocation.fromNamespaceAndPath(
            "galtafen",
            "textures/environment/milky_way.png");

    // Half-size of the sun quad at distance 100, from the sun's angular radius
    // (EnceladusSky.SUN_RADIUS), scaled up for the sun texture.
    private static final float SUN_SIZE = (float) Math.tan(EnceladusSky.SUN_RADIUS) * 100.0f * 48.0f / 5.8f;
    // Distance at which Saturn and its moons are drawn.
    private static final float SATURN_DISTANCE = 60.0f;
    // Game ticks between Saturn shading updates.
    private static final int UPDATE_TICKS = 10;
    /**
     * Dimensions whose terrain fog onRenderFog removes, matched against the client level's
     * dimension key on each fog event.
     */
    private static final java.util.Set<ResourceKey<Level>> AIRLESS = java.util.Set.of(
            ModDimensions.ENCELADUS, ModDimensions.IO, ModDimensions.MOON);

    /**
     * A null stars field marks the first render: renderSky builds all three fields together, so
     * milkyWay and saturn are non-null whenever stars is.
     */
    @Nullable private VertexBuffer stars;
    @Nullable private VertexBuffer milkyWay;
    @Nullable private SaturnSky saturn;

    public EnceladusSkyEffects() {
        super(Float.NaN, true, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
        // No fog tint: the void stays black.
        return Vec3.ZERO;
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        var minecraft = Minecraft.getInstance();
        // Only the terrain fog pass with the camera in open air is changed; sky fog, in-fluid fog
        // and other dimensions keep vanilla values.
        if (event.getMode() != FogRenderer.FogMode.FOG_TERRAIN
                || event.getType() != FogType.NONE
                || minecraft.level == null
                || !AIRLESS.contains(minecraft.level.dimension())) {
            return;
        }
        // No air, so push the terrain fog beyond the far plane.
        float far = event.getFarPlaneDistance();
        // Example: a far plane of 192 moves fog to start at 768 and end at 960, both past anything
        // rendered, so terrain never fades. Cancelling the event makes the renderer use the new
        // distances.
        event.setNearPlaneDistance(far * 4.0f);
        event.setFarPlaneDistance(far * 5.0f);
        event.setCanceled(true);
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        return false;
    }

    @Override
    public float @Nullable [] getSunriseColor(float timeOfDay, float partialTicks) {
        // Null means no sunrise or sunset glow is drawn.
        return null;
    }

    @Override
    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partialTick, LightTexture lightTexture, double camX, double camY, double camZ) {
        // Returning true tells the renderer that weather was handled here, so vanilla rain and
        // snow are not drawn.
        return true; // no rain on a world with no water
    }

    @Override
    public boolean tickRain(ClientLevel level, int ticks, net.minecraft.client.Camera camera) {
        // True here likewise skips vanilla rain ticking such as splash particles and sounds.
        return true;
    }

    /**
     * Draws a square of half-width size in the plane y = 100 of the given pose, always with the
     * sun texture; size 10 spans x and z from -10 to 10.
     */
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

    /**
     * Saturn's E-ring: an additive band along the great circle through
     * EnceladusSky.SATURN perpendicular to EnceladusSky.POLE, brightest
     * toward the sun.
     */
    private static void eRing(Matrix4f sky, float[] sun, float strength) {
        // Skipped when almost invisible; renderSky passes 0.1 * dark, so this happens once dark
        // drops to 0.05 or below.
        if (strength <= 0.005f) {
            return;
        }
        float[] n = EnceladusSky.POLE;
        float[] x = EnceladusSky.SATURN;
        // y is the cross product n × x, so x, y and the pole n form a frame, and sweeping u
        // through cos/sin of x and y traces the ring's great circle.
        float[] y = {n[1] * x[2] - n[2] * x[1], n[2] * x[0] - n[0] * x[2], n[0] * x[1] - n[1] * x[0]};
        // Additive blend: the ring adds light to what lies behind it, with alpha scaling how much.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        final int segments = 128;
        // Three latitudes give two 8-degree bands either side of the ring plane, and each segment
        // emits one quad per band sharing the centre line.
        double[] bands = {-Math.toRadians(8.0), 0.0, Math.toRadians(8.0)};
        for (int i = 0; i < segments; i++) {
            for (int band = 0; band < 2; band++) {
                double[] u = {2.0 * Math.PI * i / segments, 2.0 * Math.PI * (i + 1) / segments};
                // Corners go u0 then u1 on one latitude, then u1 then u0 on the next, so each quad
                // is wound around its perimeter.
                for (double[] c : new double[][] {{u[0], bands[band]}, {u[1], bands[band]}, {u[1], bands[band + 1]}, {u[0], bands[band + 1]}}) {
                    float cu = (float) Math.cos(c[0]);
                    float su = (float) Math.sin(c[0]);
                    float cv = (float) Math.cos(c[1]);
                    float sv = (float) Math.sin(c[1]);
                    // Point on the unit sphere at longitude u and latitude v relative to the ring
                    // plane, later scaled to radius 100.
                    float px = cv * (x[0] * cu + y[0] * su) + n[0] * sv;
                    float py = cv * (x[1] * cu + y[1] * su) + n[1] * sv;
                    float pz = cv * (x[2] * cu + y[2] * su) + n[2] * sv;
                    // Forward scattering brightens the ring toward the sun;
                    // the band edges fade to zero.
                    float scatter = Math.max(0.0f, px * sun[0] + py * sun[1] + pz * sun[2]);
                    // Only centre-line vertices carry alpha, so interpolation fades each band to
                    // zero at its edge. At the centre, scatter 1 gives 1.0 and scatter 0 gives
                    // 0.4.
                    float edge = c[1] == 0.0 ? (0.4f + 0.6f * scatter * scatter * scatter) : 0.0f;
                    builder.addVertex(sky, px * 100.0f, py * 100.0f, pz * 100.0f).setColor(0.55f, 0.7f, 0.95f, strength * edge);
                }
            }
        }
        BufferUploader.drawWithShader(builder.buildOrThrow());
    }

    /**
     * Moon shadows on Saturn: for each moon lit from the Saturn side, the
     * point where the sun ray through it meets Saturn's unit sphere, followed
     * by the shadow size. Four floats per shadow.
     */
    private static float[] shadows(double days, float[] sun) {
        // Room for one shadow for each of moons 1 to 5; the unused tail is trimmed at the end.
        float[] out = new float[5 * 4];
        int count = 0;
        for (int k = 1; k < 6; k++) {
            double[] m = EnceladusSky.moon(k, days);
            // Moon position in Saturn-radius units in the plane y = 0, with m[0] offset along z by
            // ORBIT[0] and m[1] along x.
            double ox = m[1], oy = 0.0, oz = m[0] + EnceladusSky.ORBIT[0];
            double b = ox * sun[0] + oy * sun[1] + oz * sun[2];
            // Solves |o - t·sun|² = 1 for the ray from the moon away from the sun. b > 0 keeps
            // hits on the far side of the moon from the sun, disc > 0 requires the ray to meet the
            // sphere, and t = b - sqrt(disc) takes the nearer crossing.
            double disc = b * b - (ox * ox + oy * oy + oz * oz - 1.0);
            if (b <= 0.0 || disc <= 0.0) {
                continue;
            }
            double t = b - Math.sqrt(disc);
            out[count++] = (float) (ox - t * sun[0]);
            out[count++] = (float) (oy - t * sun[1]);
            out[count++] = (float) (oz - t * sun[2]);
            // Shadow size is the moon's radius as a fraction of Saturn's, doubled.
            out[count++] = (float) (EnceladusSky.RADIUS[k] / EnceladusSky.SATURN_KM * 2.0);
        }
        // Length is four times the number of shadows cast, and can be zero.
        return java.util.Arrays.copyOf(out, count);
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix, Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        // The buffers and SaturnSky are built only once, on this first call, and reused
        // afterwards.
        if (this.stars == null) {
            this.stars = MoonStars.buildStars();
            this.milkyWay = MoonStars.buildMilkyWay();
            this.saturn = new SaturnSky();
        }
        // In fluid or below y = 0 nothing is drawn, yet true is still returned so the vanilla sky
        // stays off.
        if (camera.getFluidInCamera() != FogType.NONE || camera.getPosition().y < 0.0) {
            return true;
        }

        float timeOfDay = level.getTimeOfDay(partialTick);
        float[] sun = EnceladusSky.sun(timeOfDay);
        float renderEclipse = EnceladusSky.eclipse(sun);
        // 1 at night or in full eclipse, 0 in full daylight.
        float dark = 1.0f - EnceladusSky.daylight(sun) * (1.0f - renderEclipse);
        long dayTime = level.getDayTime();
        long tick = level.getGameTime();
        double days = EnceladusSky.days(dayTime, partialTick);
        float latitude = (float) EnceladusSky.LATITUDE;

        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(modelViewMatrix);
        // Depth writes stay off for the distant layers, so their overlap is decided only by draw
        // order.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();

        // Milky Way and stars, turning with the sky.
        poseStack.pushPose();
        // Tilts by latitude and turns with time of day plus the starLongitude offset, so the star
        // field can drift against the sun's daily turn.
        poseStack.mulPose(Axis.XP.rotation(latitude));
        poseStack.mulPose(Axis.YP.rotationDegrees(-90.0f));
        poseStack.mulPose(Axis.XP.rotationDegrees(timeOfDay * 360.0f + EnceladusSky.starLongitude(dayTime)));
        // Milky Way brightness runs from 0.45 in full daylight to 1.0 when dark; with ONE/ONE
        // blending the texture is added to the black sky.
        float glow = 0.45f + 0.55f * dark;
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderColor(glow, glow, glow, 1.0f);
        RenderSystem.setShaderTexture(0, MILKY_WAY);
        this.milkyWay.bind();
        this.milkyWay.drawWithShader(poseStack.last().pose(), projectionMatrix, GameRenderer.getPositionTexShader());
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        // Star alpha runs from 0.6 in daylight to 1.0 in darkness.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 0.6f + 0.4f * dark);
        this.stars.bind();
        this.stars.drawWithShader(poseStack.last().pose(), projectionMatrix, GameRenderer.getPositionColorShader());
        VertexBuffer.unbind();
        // Resets the shader colour so later draws are not tinted.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        poseStack.popPose();

        // The ring uses the plain camera pose because its vertices already lie in the sky frame
        // set by EnceladusSky's vectors.
        eRing(poseStack.last().pose(), sun, 0.1f * dark);

        // Sun disc.
        poseStack.pushPose();
        // Same tilt and daily turn as the stars but without the star offset, then a Z tilt by
        // DECLINATION moves the sun off the rotation equator.
        poseStack.mulPose(Axis.XP.rotation(latitude));
        poseStack.mulPose(Axis.YP.rotationDegrees(-90.0f));
        poseStack.mulPose(Axis.XP.rotationDegrees(timeOfDay * 360.0f));
        poseStack.mulPose(Axis.ZP.rotation((float) EnceladusSky.DECLINATION));
        quad(poseStack.last().pose(), SUN_SIZE);
        poseStack.popPose();

        // After the pop this is the camera-only pose that the moons and Saturn are placed in.
        Matrix4f sky = poseStack.last().pose();
        SaturnMoons.render(sky, days, sun, 1.0f, SATURN_DISTANCE);

        // Saturn shading is refreshed every UPDATE_TICKS ticks, or when time jumps back.
        float[] sunS = SaturnSky.toSaturn(sun);
        // The MIN_VALUE check comes first because tick - Long.MIN_VALUE would overflow to a
        // negative value and never pass the interval test.
        if (this.saturn.ready()
                && (this.saturn.lastTick == Long.MIN_VALUE || tick - this.saturn.lastTick >= UPDATE_TICKS || tick < this.saturn.lastTick)) {
            this.saturn.lastTick = tick;
            this.saturn.update(sunS, EnceladusSky.saturnSpin(days), shadows(days, sunS));
        }
        Matrix4f frame = SaturnSky.frame(sky, SATURN_DISTANCE);
        // Saturn and its rings are drawn with depth test and writes, so the planet body and rings
        // hide each other where they overlap.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        this.saturn.draw(frame, projectionMatrix);
        this.saturn.drawRings(frame, projectionMatrix);
        RenderSystem.depthMask(false);
        // Limb glow while the sun is near Saturn, fading out within 8 degrees of the limb.
        float separation = (float) Math.acos(Mth.clamp(EnceladusSky.dot(sun, EnceladusSky.SATURN), -1.0f, 1.0f));
        SaturnSky.limbGlow(frame, sunS,
                Mth.clamp(1.0f - (separation - EnceladusSky.SATURN_RADIUS) / 0.13962634f, 0.0f, 1.0f) * 0.8f);
        RenderSystem.depthMask(true);
        // 256 is the depth buffer bit; clearing it lets terrain draw over Saturn's depth values.
        RenderSystem.clear(256, Minecraft.ON_OSX);
        // Restores the blend, cull and depth state that later world rendering expects.
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        return true;
    }

    // Sky light colour: sunlight dimmed by eclipses plus Saturnshine from
    // Saturn's lit phase, cached per tick and partial tick.
    private long lightTick = Long.MIN_VALUE;
    /**
     * NaN never equals any float, so together with MIN_VALUE the first call always computes.
     */
    private float lightPartial = Float.NaN;
    /**
     * A single shared vector is returned; each recomputation overwrites it in place.
     */
    private final Vector3f light = new Vector3f();

    private Vector3f light(ClientLevel level, float partialTicks) {
        long gameTime = level.getGameTime();
        // The lightmap asks for every pixel in the same frame, so the colour is computed once per
        // tick and partial tick.
        if (gameTime != lightTick || partialTicks != lightPartial) {
            lightTick = gameTime;
            lightPartial = partialTicks;
            float[] sunDirection = EnceladusSky.sun(level.getTimeOfDay(partialTicks));
            float currentEclipse = EnceladusSky.eclipse(sunDirection);
            float illumination = EnceladusSky.daylight(sunDirection) * (1.0f - currentEclipse);
            float sunShine = 0.9f * illumination, saturnShine = 0.24f * EnceladusSky.saturnPhase(sunDirection);
            // Saturnshine is weighted red over blue (0.95, 0.86, 0.7), and small constants keep
            // the sky light from ever reaching black. Example: full daylight with no eclipse and
            // phase 0 gives (0.92, 0.906, 0.898).
            light.set(sunShine + saturnShine * 0.95f + 0.02f,
                    sunShine * 0.98f + saturnShine * 0.86f + 0.024f,
                    sunShine * 0.96f + saturnShine * 0.7f + 0.034f);
        }
        return light;
    }

    @Override
    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken, float blockLightRedFlicker, float skyLight, int pixelX, int pixelY, Vector3f colors) {
        // vanilla is 0.35 at skyDarken 0 and 1.0 at skyDarken 1, and brightness is the dimension's
        // curve for this pixel's sky-light row.
        Vector3f color = light(level, partialTicks);
        // vanilla ranges from 0.35 at skyDarken 0 to 1.0 at skyDarken 1.
        float vanilla = skyDarken + (1.0f - skyDarken) * 0.35f, brightness = LightTexture.getBrightness(level.dimensionType(), pixelY);
        // Adds the difference between this dimension's light, scaled by pixel brightness, and the
        // sky-light term, times 0.96, onto the colour that was passed in.
        colors.add((color.x * brightness - vanilla * skyLight) * 0.96f,
                (color.y * brightness - vanilla * skyLight) * 0.96f,
                (color.z * brightness - skyLight) * 0.96f);
    }

}
