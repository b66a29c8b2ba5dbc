package com.galtafen.mod.client;

import com.galtafen.mod.environment.IoSky;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Jupiter on the sky: a voxel globe made of the exposed cells of a sphere, coloured from a surface map baked
 * off-thread and relit on each update into one vertex buffer.
 *
 * Everything is built in the planet's own frame (axes taken from {@link IoSky}) and laid onto the sky by
 * {@link #frame(Matrix4f, float)}.
 */
final class JupiterSky {
    static final int R = 40;
    /** Half the grid size; the grid spans [-42, 42) around the centre on each axis. */
    private static final int HALF = 42;
    private static final int SIZE = HALF * 2;

    /**
     * The six cell faces: neighbour offset (0..2), corner of the face within the cell (3..5) and the two edge
     * vectors spanning the quad (6..8, 9..11).
     */
    private static final int[][] FACES = {
        {1, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1},
        {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0},
        {0, 1, 0, 0, 1, 0, 0, 0, 1, 1, 0, 0},
        {0, -1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1},
        {0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 1, 0},
        {0, 0, -1, 0, 0, 0, 0, 1, 0, 1, 0, 0}
    };

    private static final float[] X = IoSky.local(0, 1, 0);
    private static final float[] Y = IoSky.POLE;
    private static final float[] Z = IoSky.local(1, 0, 0);

    private static final int MAP_W = 1024;
    private static final int MAP_H = 512;

    /** Which grid cells lie inside the sphere. */
    private final boolean[] solid = new boolean[SIZE * SIZE * SIZE];

    /** Surface colours, baked off-thread (see {@link JupiterSurface}); sampled per cell below. */
    private final CompletableFuture<int[]> map = CompletableFuture.supplyAsync(JupiterSky::bake, Util.backgroundExecutor());

    /** Per emitted cell: cell index and its normalised direction from the centre. Kept so re-lighting is a
     *  pass over directions, not a rebuild of the globe. */
    private final int[] cells;
    private final float[] normals;

    /**
     * DYNAMIC because the mesh is re-uploaded on every update.
     */
    private final VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
    private boolean empty = true;
    long lastTick = Long.MIN_VALUE;

    JupiterSky() {
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                for (int z = 0; z < SIZE; z++) {
                    float dx = x - HALF + 0.5f;
                    float dy = y - HALF + 0.5f;
                    float dz = z - HALF + 0.5f;
                    solid[index(x, y, z)] = dx * dx + dy * dy + dz * dz <= R * R;
                }
            }
        }

        int[] found = new int[solid.length];
        int count = 0;
        for (int x = 1; x < SIZE - 1; x++) {
            for (int y = 1; y < SIZE - 1; y++) {
                for (int z = 1; z < SIZE - 1; z++) {
                    // Only cells whose centre lies above z = -10 are kept, so the far side the
                    // camera never sees is never emitted or relit. The loop starts at 1 and stops
                    // at SIZE - 2 so that exposed() can read all six neighbours without leaving
                    // the grid.
                    if (!solid[index(x, y, z)] || z - HALF + 0.5f <= -10.0f || !exposed(x, y, z)) continue;
                    found[count++] = index(x, y, z);
                }
            }
        }
        cells = Arrays.copyOf(found, count);
        this.normals = new float[count * 3];
        for (int i = 0; i < count; i++) {
            int c = cells[i];
            // This inverts index(), then adds 0.5 to recover the cell centre used for the solid
            // test.
            float x = c / (SIZE * SIZE) - HALF + 0.5f;
            float y = (c / SIZE) % SIZE - HALF + 0.5f;
            float z = c % SIZE - HALF + 0.5f;
            float r = Mth.sqrt(x * x + y * y + z * z);
            normals[i * 3] = x / r;
            normals[i * 3 + 1] = y / r;
            normals[i * 3 + 2] = z / r;
        }
    }

    private static int index(int x, int y, int z) {
        return (x * SIZE + y) * SIZE + z;
    }

    /** Equirectangular bake of the surface colours, one sample per texel centre. */
    private static int[] bake() {
        final int[] map = new int[MAP_W * MAP_H];
        for (int y = 0; y < MAP_H; y++) {
            double latitude = Math.PI / 2 - (y + 0.5) * Math.PI / MAP_H;
            for (int x = 0; x < MAP_W; x++) {
                double u = (x + 0.5) * 2 * Math.PI / MAP_W - Math.PI;
                map[y * MAP_W + x] = JupiterSurface.color(u, latitude);
            }
        }
        return map;
    }

    /** Bilinear sample of the baked map, with longitude wrapping at the seam. */
    private static int sample(int[] map, double longitude, double latitude) {
        // Texel centres sit at integer u, matching bake's x + 0.5. Longitude -pi gives u = -0.5,
        // which floorMod blends with the last column, and longitude 0 gives 511.5.
        double u = (longitude / (2 * Math.PI) + 0.5) * MAP_W - 0.5;
        double v = (0.5 - latitude / Math.PI) * MAP_H - 0.5;
        int x0 = Mth.floor(u);
        int y0 = Mth.floor(v);
        float fx = (float) (u - x0);
        float fy = (float) (v - y0);

        int a = pixel(map, x0, y0);
        int b = pixel(map, x0 + 1, y0);
        int c = pixel(map, x0, y0 + 1);
        int d = pixel(map, x0 + 1, y0 + 1);

        int out = 0;
        // Only the three colour bytes are blended, and the alpha byte of the result is always
        // zero.
        for (int shift = 0; shift < 24; shift += 8) {
            float top = Mth.lerp(fx, a >> shift & 0xff, b >> shift & 0xff);
            float bottom = Mth.lerp(fx, c >> shift & 0xff, d >> shift & 0xff);
            out |= Math.min(255, Math.round(Mth.lerp(fy, top, bottom))) << shift;
        }
        return out;
    }

    private static int pixel(int[] map, int x, int y) {
        // Longitude wraps across the seam, while latitude clamps to the edge rows at the poles.
        return map[Mth.clamp(y, 0, MAP_H - 1) * MAP_W + Math.floorMod(x, MAP_W)];
    }

    /** A sky direction projected into the planet's own frame. */
    static float[] toJupiter(float[] local) {
        return new float[] {IoSky.dot(local, X), IoSky.dot(local, Y), IoSky.dot(local, Z)};
    }

    /**
     * The planet's frame as a matrix mapping its local coordinates onto the sky: columns are the body-frame
     * axes, scaled so one planet radius subtends the modelled angle. Everything drawn for the planet builds on
     * this, so they share one orientation by construction rather than each repeating the rotation.
     */
    static Matrix4f frame(Matrix4f pose, float distance) {
        float[] jupiter = IoSky.JUPITER;
        // A sphere of radius d·sin(a) at distance d subtends a half-angle of exactly a. Dividing
        // by R makes the model's R units map onto that radius.
        float scale = distance * Mth.sin(IoSky.JUPITER_RADIUS) / JupiterSky.R;
        // JOML takes the arguments column by column, so X, Y and Z become the columns. toJupiter
        // applies the transpose, which is the inverse while the three axes are orthonormal.
        Matrix4f f = new Matrix4f(
            X[0], X[1], X[2], 0,
            Y[0], Y[1], Y[2], 0,
            Z[0], Z[1], Z[2], 0,
            0, 0, 0, 1);
        // Vertices are scaled first, then rotated into the sky frame, then moved out along the
        // planet direction.
        return new Matrix4f(pose)
            .translate(jupiter[0] * distance, jupiter[1] * distance, jupiter[2] * distance)
            .mul(f)
            .scale(scale);
    }

    /**
     * Precondition: x, y and z are in 1..SIZE-2, otherwise a neighbour index runs off the array or
     * wraps into another row. The sphere spans grid indices 2..81, so every solid cell satisfies
     * this.
     */
    private boolean exposed(int x, int y, int z) {
        for (int[] face : FACES) {
            if (!solid[index(x + face[0], y + face[1], z + face[2])]) return true;
        }
        return false;
    }

    /** Ready once the colour bake has finished. */
    boolean ready() {
        return map.isDone();
    }

    /** Rebuilds the globe mesh with each cell lit by the current sun direction.
     *  @param shadows local-frame {x, y, z, radius} spheres that cast a shadow onto the planet, drawn as dark
     *                 patches on the disc
     *  @param aurora  auroral-oval strength
     *  @param spot    strength of the footprint glow on the oval */
    void update(long gameTick, float[] sun, double spin, float[] shadows, float aurora, float spot) {
        // getNow(null) never blocks the render thread. Until the bake finishes, update does
        // nothing and the globe stays empty.
        int[] map = this.map.getNow(null);
        if (map == null) return;
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        float sx = sun[0], sy = sun[1], sz = sun[2];
        for (int i = 0; i < cells.length; i++) {
            float nx = normals[i * 3], ny = normals[i * 3 + 1], nz = normals[i * 3 + 2];

            // Surface longitude turned by the planet's spin, wrapped back into [-pi, pi] for the map lookup.
            double lon = Math.atan2(nx, nz);
            double latitude = Math.asin(Mth.clamp(ny, -1, 1));
            // Java's % keeps the dividend's sign, so the result lies in (-2pi, 2pi) and needs
            // correcting on both sides. For example, lon - spin = -4 gives -4 + 2pi, about 2.28.
            double wrapped = (lon - spin) % (2 * Math.PI);
            int colour = sample(map, wrapped > Math.PI ? wrapped - 2 * Math.PI
                : wrapped < -Math.PI ? wrapped + 2 * Math.PI : wrapped, latitude);

            float r = (colour >> 16 & 255) / 255.0f;
            float g = (colour >> 8 & 255) / 255.0f;
            float b = (colour & 255) / 255.0f;

            // Lambert from the surface normal (the shell point is its own normal), with soft termination.
            float lit = smooth(-0.05f, 0.2f, nx * sx + ny * sy + nz * sz);

            // Shadows cast on the disc, darkening cells near each shadow centre.
            for (int k = 0; k + 3 < shadows.length; k += 4) {
                float dx = nx - shadows[k];
                float dy = ny - shadows[k + 1];
                float dz = nz - shadows[k + 2];
                float distance = Mth.sqrt(dx * dx + dy * dy + dz * dz);
                float radius = shadows[k + 3];
                if (distance < radius * 1.6f) {
                    // Dark core over the full radius, easing off through a wider penumbra beyond it.
                    lit *= distance < radius ? 0.05f
                        : 0.05f + 0.95f * (distance - radius) / (radius * 0.6f);
                }
            }

            // A brighter centre and softer limb sells the round body that faceted cells would otherwise lose.
            float limb = 0.6f + 0.4f * Math.max(0.0f, nz);

            // Polar glow lives in the night hemisphere only, so the day face stays clean.
            float glowR = 0.0f, glowG = 0.0f, glowB = 0.0f;
            float night = 1.0f - lit;
            // Glow is only added where lit < 0.6.
            if (night > 0.4f) {
                float latitudeDegrees = Math.abs((float) Math.toDegrees(latitude));
                // A narrow band around 68 degrees latitude...
                float oval = Math.max(0.0f, 1.0f - Math.abs(latitudeDegrees - 68.0f) / 5.0f);
                // ...swelling and dimming with longitude and time.
                float flicker = oval * aurora
                    * (0.75f + 0.25f * Mth.sin((float) (lon * 7.0 + gameTick * 0.01)));

                // Footprint: a small spot near zero longitude, just equatorward of the oval.
                float dot = 0.0f;
                // lon here is the unspun direction, not the surface longitude. The footprint
                // therefore stays fixed in the planet frame while the map turns under it. The spot
                // covers about 62.4 to 66.6 degrees latitude within 0.1 rad of zero.
                if (Math.abs(lon) < 0.1 && Math.abs(latitudeDegrees - 64.0f) < 2.6f) dot = spot;

                glowR += (flicker * 0.30f + dot * 0.55f) * night;
                glowG += (flicker * 0.12f + dot * 0.40f) * night;
                glowB += (flicker * 0.42f + dot * 0.80f) * night;
            }
            emit(buffer, cells[i], r, g, b, lit * limb, sx, sy, sz, glowR, glowG, glowB);
        }

        MeshData built = buffer.build();
        // Record whether the last build produced anything, since build() gives null when no quad
        // was added. On null the previous upload stays in the buffer, but draw() skips it.
        empty = built == null;
        if (built == null) return;
        this.buffer.bind();
        this.buffer.upload(built);
        VertexBuffer.unbind();
    }

    /**
     * Limb glow: a thin additive ring around the rim, strongest on the sun's side and all round when the sun
     * is behind the body, fading out radially.
     */
    static void limbGlow(Matrix4f pose, float[] sun, float strength) {
        if (strength <= 0.01f) return;
        float sine = Mth.sin(IoSky.JUPITER_RADIUS);
        float cosine = Mth.cos(IoSky.JUPITER_RADIUS);
        // A radius-R sphere seen from R/sin(a) away along +z has its silhouette on the circle of
        // radius R·cos(a) at z = R·sin(a). With pose from frame(), the viewer is R/sin(a) units
        // away, so this ring hugs the rim.
        float distance = R * sine;
        float inner = R * cosine * 0.995f;
        float outer = R * cosine * 1.07f;

        // Lit side within the ring = positive dot with the sun direction projected onto the ring plane.
        float sl = Mth.sqrt(sun[0] * sun[0] + sun[1] * sun[1]) + 1.0e-4f;
        float sxh = sun[0] / sl;
        float syh = sun[1] / sl;
        // How far the sun is behind the body; this spreads the glow around the whole rim.
        float backS = Mth.clamp(-sun[2] * 4f, 0f, 1f);

        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        BufferBuilder b = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        final int segments = 96;
        for (int i = 0; i < segments; i++) {
            float a0 = Mth.TWO_PI * i / segments;
            float a1 = Mth.TWO_PI * (i + 1) / segments;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0);
            float c1 = Mth.cos(a1), s1 = Mth.sin(a1);

            float l0 = strength * (backS * 0.55f + 0.45f * Math.max(0f, c0 * sxh + s0 * syh) * (1f + backS));
            float l1 = strength * (backS * 0.55f + 0.45f * Math.max(0f, c1 * sxh + s1 * syh) * (1f + backS));

            // Inner edge bright, outer edge fading to zero: a soft radial falloff out of the rim.
            b.addVertex(pose, c0 * inner, s0 * inner, distance).setColor(1.0f, 0.78f, 0.5f, l0);
            b.addVertex(pose, c0 * outer, s0 * outer, distance).setColor(1.0f, 0.6f, 0.35f, 0.0f);
            b.addVertex(pose, c1 * outer, s1 * outer, distance).setColor(1.0f, 0.6f, 0.35f, 0.0f);
            b.addVertex(pose, c1 * inner, s1 * inner, distance).setColor(1.0f, 0.78f, 0.5f, l1);
        }
        BufferUploader.drawWithShader(b.buildOrThrow());
    }

    /**
     * Lightning on the night face: occasional flashes at hashed spots, keyed on the tick in 3-tick windows so
     * the same tick always gives the same flashes.
     */
    static void lightning(Matrix4f pose, long gameTicks, float[] sun) {
        long window = gameTicks / 3L;
        BufferBuilder b = null;
        for (int k = 0; k < 3; k++) {
            int h = (int) (window * 2654435761L + k * 2135587861L);
            h ^= h >>> 15; h *= 0x2c1b3c6d; h ^= h >>> 12;
            if ((h & 0xFF) > 40) continue; // ~16% chance per slot: events are rare

            // Surface spot: latitude kept between 9 and 35 degrees north or south, longitude in a band around
            // the centre.
            float lon = ((h >>> 8) & 0xFFF) / 4096.0f * 2f - 1f;
            float band = ((h >>> 20) & 0xFF) / 255.0f;
            // The low half of band picks north and the high half south. The doubled fraction
            // spreads across 9..35 degrees; for example, band 0.75 gives 22 degrees south.
            float lat = (band < 0.5f ? 1f : -1f) * Mth.DEG_TO_RAD * (9.0f + 26.0f * (band * 2.0f % 1.0f));
            float cx = Mth.sin(lon * 1.2f) * Mth.cos(lat);
            float cy = Mth.sin(lat);
            float cz = Mth.cos(lon * 1.2f) * Mth.cos(lat);
            // Night face only: facing away from the sun, and on the visible hemisphere (+z towards camera).
            if (cx * sun[0] + cy * sun[1] + cz * sun[2] > -0.15f || cz < 0.15f) continue;

            // The builder is started only once a flash passes both tests, so buildOrThrow never
            // sees an empty builder.
            if (b == null) b = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            // size ranges from 0.9 to 1.95 model units.
            float size = 0.9f + ((h >>> 28) & 3) * 0.35f;
            // Lifting the flash 0.6 units above the shell keeps it from being buried in the cells.
            float px = cx * (R + 0.6f), py = cy * (R + 0.6f), pz = cz * (R + 0.6f);
            float br = 0.55f + 0.45f * ((h >>> 4) & 0xF) / 15.0f;
            b.addVertex(pose, px - size, py - size, pz).setColor(0.75f, 0.82f, 1.0f, br);
            b.addVertex(pose, px + size, py - size, pz).setColor(0.75f, 0.82f, 1.0f, br);
            b.addVertex(pose, px + size, py + size, pz).setColor(0.75f, 0.82f, 1.0f, br);
            b.addVertex(pose, px - size, py + size, pz).setColor(0.75f, 0.82f, 1.0f, br);
        }
        if (b == null) return;
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferUploader.drawWithShader(b.buildOrThrow());
    }

    /**
     * Emits the faces of a cell that border empty space, skipping those pointing away from the camera (-z).
     * Each face is shaded by how its outward normal faces the sun, on top of the cell's own lighting and glow.
     */
    private void emit(BufferBuilder b, int cell, float r, float g, float bl, float lit, float sx, float sy, float sz, float glowR, float glowG, float glowB) {
        int x = cell / (SIZE * SIZE);
        int y = (cell / SIZE) % SIZE;
        int z = cell % SIZE;
        float ax = x - HALF, ay = y - HALF, az = z - HALF;

        for (int[] face : FACES) {
            if (solid[index(x + face[0], y + face[1], z + face[2])]) continue;
            // Faces pointing away from the camera are never seen.
            if (face[2] < 0) continue;

            // Faceted shading: a per-face shade from the face normal against the sun, as with block faces.
            float facing = face[0] * sx + face[1] * sy + face[2] * sz;
            float shade = 0.72f + 0.28f * Mth.clamp(facing * 0.5f + 0.5f, 0.0f, 1.0f);
            // The small constant keeps fully unlit faces from rendering pure black.
            float brightness = lit * shade + 0.012f;

            float rr = Mth.clamp(r * brightness + glowR, 0.0f, 1.0f);
            float gg = Mth.clamp(g * brightness + glowG, 0.0f, 1.0f);
            float br = Mth.clamp(bl * brightness + glowB, 0.0f, 1.0f);

            float c0x = ax + face[3], c0y = ay + face[4], c0z = az + face[5];
            b.addVertex(c0x, c0y, c0z).setColor(rr, gg, br, 1.0f);
            b.addVertex(c0x + face[6], c0y + face[7], c0z + face[8]).setColor(rr, gg, br, 1.0f);
            b.addVertex(c0x + face[6] + face[9], c0y + face[7] + face[10], c0z + face[8] + face[11]).setColor(rr, gg, br, 1.0f);
            b.addVertex(c0x + face[9], c0y + face[10], c0z + face[11]).setColor(rr, gg, br, 1.0f);
        }
    }

    void draw(Matrix4f pose, Matrix4f projection) {
        if (empty) return;
        buffer.bind();
        buffer.drawWithShader(pose, projection, GameRenderer.getPositionColorShader());
        VertexBuffer.unbind();
    }

    private static float smooth(float lo, float hi, float v) {
        float t = Mth.clamp((v - lo) / (hi - lo), 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }
}
