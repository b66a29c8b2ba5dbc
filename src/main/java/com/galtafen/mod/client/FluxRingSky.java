package com.galtafen.mod.client;

import com.galtafen.mod.environment.IoSky;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * The Io flux ring seen from Io's surface: the ring mesh of {@link FluxRingModel}, laid around
 * Io's equator below the viewpoint, so it spans the sky as an arch. It is drawn in sunlight and
 * darkened while Jupiter eclipses the sun or the arch lies in Io's night shadow.
 */
final class FluxRingSky {
    /** Io's radius in the ring model's metres; the ring hull runs at 1.5 to 1.75 of it. */
    private static final float IO_RADIUS = FluxRingShape.R;
    /**
     * Radius of the veil sphere around the camera: beyond the farthest ring cell (the model's edge,
     * 64 m from Io's axis, is at most about 97 m away) even at the flat centres of its faces, and
     * inside the sky's far plane (128 at the shortest render distance).
     */
    private static final float VEIL = 110.0F;
    private static final int VEIL_LAT = 8, VEIL_LON = 16;
    /** The strongest darkening, so the lamps and plasma still show in the shadow. */
    private static final float MAX_SHADE = 0.8F;

    // The ring model's axes in the sky frame: its x along Io's x, its axis (y) along Io's pole (z)
    // and its z along -y, a right-handed turn of the model onto Io's equator.
    private static final float[] X = IoSky.local(1, 0, 0);
    private static final float[] Y = IoSky.local(0, 0, 1);
    private static final float[] Z = IoSky.local(0, -1, 0);

    private FluxRingSky() {
    }

    /**
     * The ring model's frame on the sky: Io's centre one Io radius straight below the viewpoint,
     * the model turned onto Io's equator, one model metre per sky unit.
     */
    static Matrix4f frame(Matrix4f sky) {
        // JOML takes the arguments column by column, so X, Y and Z become the columns.
        Matrix4f axes = new Matrix4f(
            X[0], X[1], X[2], 0,
            Y[0], Y[1], Y[2], 0,
            Z[0], Z[1], Z[2], 0,
            0, 0, 0, 1);
        return new Matrix4f(sky).translate(0, -IO_RADIUS, 0).mul(axes);
    }

    /**
     * Draws the ring at build stage {@code stage} of {@code stages}.
     *
     * @param tick    the game tick; not needed here, the model runs its lamps on the real clock
     * @param sun     the sun direction in the sky frame
     * @param eclipse the fraction of the sun Jupiter covers
     */
    static void render(Matrix4f sky, Matrix4f projection, int stage, int stages, long tick, float[] sun, float eclipse) {
        // 256 is the depth buffer bit. The ring is far nearer than Jupiter, so Jupiter's depth must
        // not hide it.
        RenderSystem.clear(256, Minecraft.ON_OSX);
        FluxRingModel.draw(frame(sky), projection, stage, stages);

        // The arch overhead passes into Io's shadow some way after sunset: lit while the sun is
        // less than about 0.1 below the horizon, dark once it is 0.5 below.
        float lit = Mth.clamp((sun[1] + 0.5F) / 0.4F, 0.0F, 1.0F) * (1.0F - eclipse);
        float shade = MAX_SHADE * (1.0F - lit);
        if (shade > 0.01F) {
            veil(sky, shade);
        }
    }

    /**
     * Darkens the ring's pixels only: a black sphere around the camera, behind the ring, drawn with
     * the depth test inverted. It passes only where something nearer (the ring, the one thing
     * with depth after the clear) was drawn, and blends black over it by {@code shade}.
     */
    private static void veil(Matrix4f sky, float shade) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        // 516 is GL_GREATER; 515, GL_LEQUAL, is the game's usual test.
        RenderSystem.depthFunc(516);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder b = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        for (int i = 0; i < VEIL_LAT; i++) {
            // Latitude runs from -pi/2 at the bottom to pi/2 at the top.
            float a0 = Mth.PI * i / VEIL_LAT - Mth.HALF_PI;
            float a1 = Mth.PI * (i + 1) / VEIL_LAT - Mth.HALF_PI;
            for (int j = 0; j < VEIL_LON; j++) {
                float b0 = Mth.TWO_PI * j / VEIL_LON;
                float b1 = Mth.TWO_PI * (j + 1) / VEIL_LON;
                veilVertex(b, sky, a0, b0, shade);
                veilVertex(b, sky, a0, b1, shade);
                veilVertex(b, sky, a1, b1, shade);
                veilVertex(b, sky, a1, b0, shade);
            }
        }
        BufferUploader.drawWithShader(b.buildOrThrow());
        RenderSystem.depthFunc(515);
        RenderSystem.depthMask(true);
    }

    private static void veilVertex(BufferBuilder b, Matrix4f sky, float lat, float lon, float shade) {
        float cl = Mth.cos(lat);
        b.addVertex(sky, VEIL * cl * Mth.cos(lon), VEIL * Mth.sin(lat), VEIL * cl * Mth.sin(lon))
            .setColor(0.0F, 0.0F, 0.0F, shade);
    }
}
