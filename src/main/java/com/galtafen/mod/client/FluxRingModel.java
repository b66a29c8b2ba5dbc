package com.galtafen.mod.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.renderer.GameRenderer;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Renders the procedural Flux Ring. The shape from {@link FluxRingShape} is baked on the CPU into
 * one {@code POSITION_COLOR} vertex buffer per colour group, with hidden faces culled, and cached
 * per build stage. Each frame the cached buffers are drawn with the current pose, and the
 * emissive groups are tinted to animate them.
 */
final class FluxRingModel {

    private static final int EXTENT = FluxRingShape.EXTENT;
    private static final int YMIN = FluxRingShape.YMIN;
    private static final int YMAX = FluxRingShape.YMAX;
    private static final int LIGHTS = FluxRingShape.LIGHTS;

    private static final int GROUPS = FluxRingShape.GROUPS;

    /** Built meshes keyed by build stage. Stable while the pose rotates, so bake once. */
    private static final Map<Integer, VertexBuffer[]> CACHE = new HashMap<>();

    /** Milliseconds per step of the light sweep. */
    static final long STEP_MS = 140L;

    private FluxRingModel() {
    }

    /**
     * Draws the ring at build stage {@code stage} of {@code stages}, in half-metre cells scaled
     * down by {@code pose}.
     */
    static void draw(Matrix4f pose, Matrix4f projection, int stage, int stages) {
        // The cache key is the stage alone, so each stage value must always come with the same
        // stages count. The division is in float, so stage 3 of 12 bakes a quarter of the ring.
        VertexBuffer[] groups = CACHE.computeIfAbsent(stage, s -> build((float) s / stages));
        Matrix4f ring = new Matrix4f(pose).scale(0.5F);

        RenderSystem.disableBlend();
        // Culling is off while the ring draws, so quads show from both sides; it is turned back on
        // at the end.
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);

        long now = Util.getMillis();
        // Index of the leading lamp sector, which advances one sector every STEP_MS: 1000 ms gives
        // 7 % 12 = 7.
        int head = (int) (now / STEP_MS % LIGHTS);
        for (int g = 0; g < GROUPS; g++) {
            VertexBuffer buffer = groups[g];
            if (buffer == null) {
                continue;
            }
            float level = brightness(g, head, now);
            RenderSystem.setShaderColor(level, level, level, 1.0F);
            buffer.bind();
            buffer.drawWithShader(ring, projection, GameRenderer.getPositionColorShader());
        }

        // Reset here, or later draws would keep the last group's tint.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        VertexBuffer.unbind();
        RenderSystem.enableCull();
    }

    /**
     * Brightness of group {@code g}, {@code 1.0} being full: the static group is always full, the
     * lights chase round the ring with a fading trail, the plasma pulses and the two nanite groups
     * blink out of phase.
     */
    static float brightness(int g, int head, long now) {
        if (g == 0) {
            return 1.0F;
        }
        if (g <= LIGHTS) {
            int arm = g - 1;
            // The double modulo keeps the distance non-negative, since Java's % can return a
            // negative value: head 1 and arm 3 give 10, the dimmest trail level.
            int behind = ((head - arm) % LIGHTS + LIGHTS) % LIGHTS;
            return behind == 0 ? 1.0F : behind == 1 ? 0.6F : behind == 2 ? 0.35F : 0.15F;
        }
        if (g == FluxRingShape.PLASMA_GROUP) {
            // Ranges from 0.5 to 1.0 with a period of about 2.2 seconds.
            return 0.75F + 0.25F * (float) Math.sin(now / 350.0);
        }
        // Toggles every 90 ms; adding g puts the two consecutive nanite groups in opposite phase.
        return ((now / 90L + g) & 1L) == 0L ? 1.0F : 0.3F;
    }

    /** Bakes the ring into one buffer per colour group, in the ring's own fixed frame. */
    private static VertexBuffer[] build(float built) {
        int span = 2 * EXTENT;
        int layers = YMAX - YMIN + 1;
        // 256 by 36 by 256 cells, about 2.4 million ints.
        int[] grid = new int[span * layers * span];
        int[] column = new int[layers];
        for (int x = -EXTENT; x < EXTENT; x++) {
            for (int z = -EXTENT; z < EXTENT; z++) {
                FluxRingShape.column(x, z, built, column);
                for (int y = YMIN; y <= YMAX; y++) {
                    grid[index(x, y, z)] = column[y - YMIN];
                }
            }
        }

        ByteBufferBuilder[] buffers = new ByteBufferBuilder[GROUPS];
        BufferBuilder[] tess = new BufferBuilder[GROUPS];
        for (int g = 0; g < GROUPS; g++) {
            // The static group holds almost every face, so it starts with a much larger buffer.
            buffers[g] = new ByteBufferBuilder(g == 0 ? 4 << 20 : 4096);
            tess[g] = new BufferBuilder(buffers[g], VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        }

        for (int x = -EXTENT; x < EXTENT; x++) {
            for (int z = -EXTENT; z < EXTENT; z++) {
                for (int y = YMIN; y <= YMAX; y++) {
                    int c = grid[index(x, y, z)];
                    if (c == 0) {
                        continue;
                    }
                    int g = FluxRingShape.group(c, x, y, z);
                    BufferBuilder b = tess[g];
                    float r = ((c >> 16) & 0xFF) / 255.0F;
                    float gr = ((c >> 8) & 0xFF) / 255.0F;
                    float bl = (c & 0xFF) / 255.0F;
                    // Emissive groups get glow 1, which overrides directional shading in face().
                    float glow = g == 0 ? 0.0F : 1.0F;
                    // A face is emitted only where the neighbour is empty or outside the grid, so
                    // faces between two filled cells are never drawn, even when the cells belong
                    // to different groups.
                    if (empty(grid, x, y + 1, z)) {
                        face(b, x, y + 1, z, x + 1, y + 1, z, x + 1, y + 1, z + 1, x, y + 1, z + 1, r, gr, bl, 1.00F, glow);
                    }
                    if (empty(grid, x, y - 1, z)) {
                        face(b, x, y, z, x, y, z + 1, x + 1, y, z + 1, x + 1, y, z, r, gr, bl, 0.50F, glow);
                    }
                    if (empty(grid, x + 1, y, z)) {
                        face(b, x + 1, y, z, x + 1, y, z + 1, x + 1, y + 1, z + 1, x + 1, y + 1, z, r, gr, bl, 0.80F, glow);
                    }
                    if (empty(grid, x - 1, y, z)) {
                        face(b, x, y, z, x, y + 1, z, x, y + 1, z + 1, x, y, z + 1, r, gr, bl, 0.80F, glow);
                    }
                    if (empty(grid, x, y, z + 1)) {
                        face(b, x, y, z + 1, x, y + 1, z + 1, x + 1, y + 1, z + 1, x + 1, y, z + 1, r, gr, bl, 0.65F, glow);
                    }
                    if (empty(grid, x, y, z - 1)) {
                        face(b, x, y, z, x + 1, y, z, x + 1, y + 1, z, x, y + 1, z, r, gr, bl, 0.65F, glow);
                    }
                }
            }
        }

        VertexBuffer[] groups = new VertexBuffer[GROUPS];
        for (int g = 0; g < GROUPS; g++) {
            groups[g] = upload(tess[g]);
            // Closed only after upload, since the built mesh is read from this memory.
            buffers[g].close();
        }
        return groups;
    }

    @Nullable
    private static VertexBuffer upload(BufferBuilder tess) {
        // Null when no vertex was added, which leaves that group's slot null so draw() skips it.
        MeshData mesh = tess.build();
        if (mesh == null) {
            return null;
        }
        VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        buffer.bind();
        buffer.upload(mesh);
        VertexBuffer.unbind();
        return buffer;
    }

    private static int index(int x, int y, int z) {
        int span = 2 * EXTENT;
        // x varies fastest, then z, then y; (-128, -18, -128) is 0 and (127, 17, 127) is the last
        // index.
        return ((y - YMIN) * span + (z + EXTENT)) * span + (x + EXTENT);
    }

    /** Whether a cell is air or lies outside the baked grid. */
    private static boolean empty(int[] grid, int x, int y, int z) {
        if (x < -EXTENT || x >= EXTENT || z < -EXTENT || z >= EXTENT || y < YMIN || y > YMAX) {
            return true;
        }
        return grid[index(x, y, z)] == 0;
    }

    /**
     * Emits one quad. {@code shade} darkens the face by its direction; {@code glow} is a floor on
     * that shading, so emissive groups are never darkened.
     */
    private static void face(BufferBuilder b,
                             float x0, float y0, float z0,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float r, float g, float bl, float shade, float glow) {
        // With glow 1 the factor is always 1; a static bottom face gets 0.5, which halves its
        // colour.
        float s = Math.max(shade, glow);
        b.addVertex(x0, y0, z0).setColor(r * s, g * s, bl * s, 1.0F);
        b.addVertex(x1, y1, z1).setColor(r * s, g * s, bl * s, 1.0F);
        b.addVertex(x2, y2, z2).setColor(r * s, g * s, bl * s, 1.0F);
        b.addVertex(x3, y3, z3).setColor(r * s, g * s, bl * s, 1.0F);
    }
}
