package com.galtafen.mod.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Saturn's rings, as a single layer of blocks.
 *
 * Each column of the grid takes the band that covers its distance from the ring axis, and the whole
 * layer is built once into a static vertex buffer.
 */
final class VoxelRing {

    /** Ring bands from {@link SaturnSurface#RINGS}: inner and outer radius in planet radii, opacity,
     *  then red, green and blue in 0..255. */
    private static final float[][] SATURN = SaturnSurface.RINGS;

    /**
     * Built at most once; null when no column falls inside a band.
     */
    @Nullable private static VertexBuffer saturn;
    private static boolean built;

    private VoxelRing() {}

    /** Draw Saturn's rings, building them on first use. */
    static void drawSaturn(Matrix4f pose, Matrix4f projection, float sunHeight) {
        if (!built) {
            // Set before build() so a null result is not retried every frame.
            built = true;
            saturn = build(SATURN);
        }
        if (saturn == null) return;

        // The rings are flat, so their brightness follows how high the sun stands above their plane,
        // never dropping below 30%.
        float lit = 0.3F + 0.7F * Mth.clamp(Math.abs(sunHeight) * 3, 0, 1);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so both the top and bottom of the layer show whichever side the camera is
        // on.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        // Multiplies every vertex colour by lit, then is reset to white so later draws are not
        // dimmed. A sunHeight of 0.1 gives 0.51, and any height of 1/3 or more gives full
        // brightness.
        RenderSystem.setShaderColor(lit, lit, lit, 1);
        saturn.bind();
        saturn.drawWithShader(pose, projection, GameRenderer.getPositionColorShader());
        VertexBuffer.unbind();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableCull();
    }

    /**
     * Each voxel's alpha is its band's {@code opacity}, and columns outside every band get no blocks,
     * so the gaps read as gaps in the blocks rather than as a smooth fade.
     */
    private static @Nullable VertexBuffer build(float[][] bands) {
        // One planet radius in blocks, the same as the voxel planet's.
        int radius = VoxelPlanet.RADIUS;
        // Assumes the last band reaches farthest out. An outer radius of 2.3 gives ceil(73.6) + 1
        // = 75, so columns −75..74 are scanned.
        int extent = (int) Math.ceil(bands[bands.length - 1][1] * radius) + 1;

        BufferBuilder builder = Tesselator.getInstance()
            .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        for (int x = -extent; x < extent; x++) {
            for (int z = -extent; z < extent; z++) {
                float[] band = band(bands, x, z, radius);
                if (band == null) continue;

                // Concentric grain, so the bands show fine streaks instead of flat tone.
                float grain = 0.86F + 0.14F
                    * hash(Math.round(Mth.sqrt((x + 0.5F) * (x + 0.5F) + (z + 0.5F) * (z + 0.5F)) * 3));
                // Grain hashes round(distance·3), so every column at the same third-of-a-block
                // radius shares a shade, giving rings rather than speckle. Grain spans 0.86..1.0.
                float r = band[3] / 255F * grain;
                float g = band[4] / 255F * grain;
                float b = band[5] / 255F * grain;
                float a = band[2];

                // The layer is one block thick, y −0.5..0.5. The bottom is darkened to 0.8 and the
                // sides to 0.7.
                quad(builder, x, 0.5F, z, x + 1, 0.5F, z, x + 1, 0.5F, z + 1, x, 0.5F, z + 1, r, g, b, a);
                quad(builder, x, -0.5F, z, x, -0.5F, z + 1, x + 1, -0.5F, z + 1, x + 1, -0.5F, z, r * 0.8F, g * 0.8F, b * 0.8F, a);
                // Side faces only where the neighbouring column has no ring.
                if (band(bands, x + 1, z, radius) == null) quad(builder, x + 1, -0.5F, z, x + 1, -0.5F, z + 1, x + 1, 0.5F, z + 1, x + 1, 0.5F, z, r * 0.7F, g * 0.7F, b * 0.7F, a);
                if (band(bands, x - 1, z, radius) == null) quad(builder, x, -0.5F, z, x, 0.5F, z, x, 0.5F, z + 1, x, -0.5F, z + 1, r * 0.7F, g * 0.7F, b * 0.7F, a);
                if (band(bands, x, z + 1, radius) == null) quad(builder, x, -0.5F, z + 1, x, 0.5F, z + 1, x + 1, 0.5F, z + 1, x + 1, -0.5F, z + 1, r * 0.7F, g * 0.7F, b * 0.7F, a);
                if (band(bands, x, z - 1, radius) == null) quad(builder, x, -0.5F, z, x + 1, -0.5F, z, x + 1, 0.5F, z, x, 0.5F, z, r * 0.7F, g * 0.7F, b * 0.7F, a);
            }
        }

        MeshData mesh = builder.build();
        if (mesh == null) return null;
        VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        buffer.bind();
        buffer.upload(mesh);
        VertexBuffer.unbind();
        return buffer;
    }

    /** The band covering this column's distance from the ring axis, or {@code null} for a gap. */
    static float @Nullable [] band(float[][] bands, int x, int z, int radius) {
        // Measured at the column centre. With half-open [inner, outer) ranges, a shared edge
        // belongs to the outer band, and the first matching band wins.
        float fraction = Mth.sqrt((x + 0.5F) * (x + 0.5F) + (z + 0.5F) * (z + 0.5F)) / radius;
        for (float[] band : bands) {
            if (fraction >= band[0] && fraction < band[1]) return band;
        }
        return null;
    }

    private static void quad(
        BufferBuilder builder, float x0, float y0, float z0, float x1, float y1, float z1,
        float x2, float y2, float z2, float x3, float y3, float z3, float r, float g, float b, float a
    ) {
        builder.addVertex(x0, y0, z0).setColor(r, g, b, a);
        builder.addVertex(x1, y1, z1).setColor(r, g, b, a);
        builder.addVertex(x2, y2, z2).setColor(r, g, b, a);
        builder.addVertex(x3, y3, z3).setColor(r, g, b, a);
    }

    /** Deterministic 0..1 noise — the same block must be the same shade on every frame and world. */
    static float hash(int n) {
        // Multiplication wraps on overflow. Only the low 16 bits are kept, so the result covers
        // 0..1 including both ends.
        int h = n * 0x27D4EB2D;
        h ^= h >>> 15;
        h *= 0x2C1B3C6D;
        h ^= h >>> 12;
        return (h & 0xFFFF) / 65535F;
    }
}
