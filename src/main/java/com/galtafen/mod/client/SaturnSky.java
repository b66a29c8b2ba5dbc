package com.galtafen.mod.client;

import com.galtafen.mod.environment.EnceladusSky;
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
 * Saturn in the Enceladus sky: a voxel globe coloured from a map baked from
 * SaturnSurface and lit by the sun, plus a voxel ring and a limb glow.
 */
final class SaturnSky {
    static final int R = 40;
    /**
     * Two spare cells beyond R on each side keep every neighbour lookup in range. With R = 40 the
     * grid is 84 cells a side, 592,704 in all.
     */
    private static final int HALF = R + 2, SIZE = HALF * 2;
    // Per face: neighbour offset (normal), the face's base corner, then its
    // two edge spans.
    private static final int[][] FACES = {
            {1, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1},
            {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0},
            {0, 1, 0, 0, 1, 0, 0, 0, 1, 1, 0, 0},
            {0, -1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1},
            {0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 1, 0},
            {0, 0, -1, 0, 0, 0, 0, 1, 0, 1, 0, 0}
    };
    // Saturn frame (east, pole, facing) in eastward-up coordinates.
    private static final float[]
            X = EnceladusSky.SATURN_X,
            Y = EnceladusSky.SATURN_POLE,
            Z = EnceladusSky.SATURN_FACING,
            VIEW = toSaturn(new float[]{-EnceladusSky.SATURN[0], -EnceladusSky.SATURN[1],
                    -EnceladusSky.SATURN[2]});

    private static final int MAP_W = 1024, MAP_H = 512;

    private final boolean[] solid = new boolean[SIZE * SIZE * SIZE];
    private final int[] cells;
    private final float[] normals; // unit surface normal per kept cell, for the spin
    // baked off-thread so the client doesn't stall while the map is built
    private final CompletableFuture<int[]> map = CompletableFuture.supplyAsync(
            SaturnSky::bake, Util.backgroundExecutor());
    private final VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
    private final VertexBuffer ringBuffer = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
    private final int[] ringCells = ringCells();
    private boolean empty = true;
    private boolean ringEmpty = true;
    /** Last game tick the geometry was built for; {@code Long.MIN_VALUE} until the first build. */
    long lastTick = Long.MIN_VALUE;

    SaturnSky() {
        int[] found = new int[SIZE * SIZE * SIZE];
        int count = 0;
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                for (int z = 0; z < SIZE; z++) {
                    float dx = x - HALF + 0.5F, dy = y - HALF + 0.5F, dz = z - HALF + 0.5F;
                    solid[index(x, y, z)] = dx * dx + dy * dy + dz * dz <= R * R;
                }
            }
        }
        // Starting at 1 and stopping at SIZE - 2 lets exposed read one cell either way without
        // leaving the grid.
        for (int x = 1; x < SIZE - 1; x++) {
            for (int y = 1; y < SIZE - 1; y++) {
                for (int z = 1; z < SIZE - 1; z++) {
                    // keep exposed cells, skipping the far side that never faces the camera
                    if (solid[index(x, y, z)] && z - HALF + 0.5F > -18.0F && exposed(x, y, z)) {
                        found[count++] = index(x, y, z);
                    }
                }
            }
        }
        cells = Arrays.copyOf(found, count);
        normals = new float[count * 3];
        for (int i = 0; i < count; i++) {
            int c = cells[i];
            // This reverses index: x = c / SIZE², y = c / SIZE mod SIZE, z = c mod SIZE. Because
            // of the half-cell offset no centre sits at the origin, so len is never zero.
            float dx = c / (SIZE * SIZE) - HALF + 0.5F,
                    dy = (c / SIZE % SIZE) - HALF + 0.5F,
                    dz = c % SIZE - HALF + 0.5F;
            float len = Mth.sqrt(dx * dx + dy * dy + dz * dz);
            normals[i * 3] = dx / len;
            normals[i * 3 + 1] = dy / len;
            normals[i * 3 + 2] = dz / len;
        }
    }

    private static int[] bake() {
        int[] pixels = new int[MAP_W * MAP_H];
        for (int v = 0; v < MAP_H; v++) {
            // Row 0 is the north edge, and both rows and columns are sampled at their centres.
            double lat = Math.PI / 2 - (v + 0.5) * Math.PI / MAP_H;
            for (int u = 0; u < MAP_W; u++) {
                double lon = (u + 0.5) * 2 * Math.PI / MAP_W - Math.PI;
                pixels[v * MAP_W + u] = SaturnSurface.color(lon, lat);
            }
        }
        return pixels;
    }

    /** Bilinear sample of the baked map, wrapping in longitude and clamping in latitude. */
    private static int sample(int[] pixels, double lon, double lat) {
        // This inverts bake's pixel-centre mapping: lon = -pi + pi / 1024 gives u = 0 exactly, the
        // centre of column 0.
        double u = (lon / (2 * Math.PI) + 0.5) * MAP_W - 0.5;
        double v = (0.5 - lat / Math.PI) * MAP_H - 0.5;
        int x0 = Mth.floor(u), y0 = Mth.floor(v);
        float fu = (float) (u - x0), fv = (float) (v - y0);
        int a = pixel(pixels, x0, y0), b = pixel(pixels, x0 + 1, y0);
        int c = pixel(pixels, x0, y0 + 1), d = pixel(pixels, x0 + 1, y0 + 1);
        int result = 0;
        // Only the low three bytes are interpolated, so the map's top byte is dropped and the
        // result has it zero.
        for (int shift = 0; shift < 24; shift += 8) {
            float top = Mth.lerp(fu, a >> shift & 255, b >> shift & 255);
            float bottom = Mth.lerp(fu, c >> shift & 255, d >> shift & 255);
            result |= Math.min(255, Math.round(Mth.lerp(fv, top, bottom))) << shift;
        }
        return result;
    }

    private static int pixel(int[] pixels, int x, int y) {
        // floorMod wraps longitude, so column -1 reads column 1023, while rows clamp at the poles.
        return pixels[Mth.clamp(y, 0, MAP_H - 1) * MAP_W + Math.floorMod(x, MAP_W)];
    }

    static float[] toSaturn(float[] v) {
        return new float[]{EnceladusSky.dot(v, X), EnceladusSky.dot(v, Y), EnceladusSky.dot(v, Z)};
    }

    /** The pose moved out to Saturn's direction, rotated into Saturn's frame
     * and scaled so the R-cell globe spans Saturn's angular size. */
    static Matrix4f frame(Matrix4f pose, float distance) {
        float[] s = EnceladusSky.SATURN;
        // R cells times scale equals distance * sin(radius), the radius at that distance of a
        // sphere subtending Saturn's angular radius.
        float scale = distance * Mth.sin(EnceladusSky.SATURN_RADIUS) / R;
        // JOML's sixteen-float constructor is column-major, so X, Y and Z become the columns.
        // Local x, y and z map onto Saturn's east, pole and facing axes, the reverse of toSaturn
        // for an orthonormal frame.
        Matrix4f basis = new Matrix4f(
                X[0], X[1], X[2], 0,
                Y[0], Y[1], Y[2], 0,
                Z[0], Z[1], Z[2], 0,
                0, 0, 0, 1);
        return new Matrix4f(pose)
                .translate(s[0] * distance, s[1] * distance, s[2] * distance)
                .mul(basis).scale(scale);
    }

    private static int index(int x, int y, int z) {
        return (x * SIZE + y) * SIZE + z;
    }

    private boolean exposed(int x, int y, int z) {
        for (int[] face : FACES) {
            if (!solid[index(x + face[0], y + face[1], z + face[2])]) {
                return true;
            }
        }
        return false;
    }

    private static float smooth(float edge0, float edge1, float value) {
        float t = Mth.clamp((value - edge0) / (edge1 - edge0), 0, 1);
        return t * t * (3 - 2 * t);
    }

    /** Light multiplier from the rings' shadow at surface normal (nx, ny, nz):
     * follows the sun ray to the ring plane and reads the opacity there. */
    private static float ringShadow(float nx, float ny, float nz, float[] sun) {
        if (Math.abs(sun[1]) < 1.0e-4F) {
            return 1; // sun in the ring plane: shadow is a sliver, ignored
        }
        // The surface point on the unit sphere moves t along the sun ray to reach the ring plane y
        // = 0. The sun must be in Saturn's frame, and the ring radius comes out in planet radii.
        float t = -ny / sun[1];
        if (t <= 0) {
            return 1; // the ring plane lies away from the sun
        }
        float rx = nx + t * sun[0], rz = nz + t * sun[2];
        // A fully opaque band still lets 10% of the light through.
        return 1 - 0.9F * SaturnSurface.ringShadowOpacity(Mth.sqrt(rx * rx + rz * rz));
    }

    boolean ready() {
        return map.isDone();
    }

    /**
     * @param shadows unit direction + normalised radius, four floats per body
     *                whose shadow falls on the globe
     */
    void update(float[] sun, double spin, float[] shadows) {
        // getNow never blocks the render thread.
        int[] pixels = map.getNow(null);
        if (pixels == null) {
            return; // map still baking
        }
        BufferBuilder builder = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        float sx = sun[0], sy = sun[1], sz = sun[2];
        for (int i = 0; i < cells.length; i++) {
            float nx = normals[i * 3], ny = normals[i * 3 + 1], nz = normals[i * 3 + 2];
            // spin turns the surface under the fixed globe; wrap back into [-pi, pi]
            double lon = Math.atan2(nx, nz);
            double lat = Math.asin(Mth.clamp(ny, -1, 1));
            // Java's % keeps the dividend's sign, leaving a value in (-2pi, 2pi), which the
            // ternary folds into [-pi, pi].
            double wrapped = (lon - spin) % (2 * Math.PI);
            int base = sample(pixels,
                    wrapped > Math.PI ? wrapped - 2 * Math.PI :
                            wrapped < -Math.PI ? wrapped + 2 * Math.PI : wrapped, lat);
            float r = (base >> 16 & 255) / 255F;
            float g = (base >> 8 & 255) / 255F;
            float b = (base & 255) / 255F;

            // soft day/night terminator, darkened by the rings' shadow
            float day = smooth(-0.05F, 0.2F, nx * sx + ny * sy + nz * sz)
                    * ringShadow(nx, ny, nz, sun);
            // body shadows, with a soft penumbra out to 1.6 radii
            for (int k = 0; k + 3 < shadows.length; k += 4) {
                float dx = nx - shadows[k], dy = ny - shadows[k + 1], dz = nz - shadows[k + 2];
                float d = Mth.sqrt(dx * dx + dy * dy + dz * dz);
                float radius = shadows[k + 3];
                if (d < radius * 1.6F) {
                    // Inside the penumbra, light rises linearly from 0.05 at one radius to 1.0 at
                    // 1.6 radii. For radius 0.1 and d = 0.13 this gives 0.05 + 0.95 * 0.03 / 0.06
                    // = 0.525.
                    day *= d < radius ? 0.05F : 0.05F + 0.95F * (d - radius) / (radius * 0.6F);
                }
            }
            // limb darkening toward the edge of the disc
            float limb = 0.62F + 0.38F * Math.max(0, nz);
            // faint ring-shine on the unlit side below the ring plane
            float ringshine = 0.03F * Math.max(0, -ny) * (1 - day);
            emit(builder, cells[i], r, g, b, day * limb + ringshine, sx, sy, sz);
        }
        MeshData mesh = builder.build();
        // builder.build() returns null when no vertex was added, and draw then skips the old
        // buffer.
        empty = mesh == null;
        if (mesh != null) {
            buffer.bind();
            buffer.upload(mesh);
            VertexBuffer.unbind();
        }
        updateRings(sun);
    }

    /** Ring cells inside the outermost band, packed as (x + 512) << 10 | (z + 512). */
    private static int[] ringCells() {
        float[][] bands = SaturnSurface.RINGS;
        // This is the last band's outer edge in planet radii, converted to cells plus one spare.
        // The array below holds exactly the (2 * extent)² cells the loop visits.
        int extent = (int) Math.ceil(bands[bands.length - 1][1] * R) + 1;
        int[] found = new int[extent * extent * 4];
        int count = 0;
        for (int x = -extent; x < extent; x++) {
            for (int z = -extent; z < extent; z++) {
                if (VoxelRing.band(bands, x, z, R) != null) {
                    // Ten bits per coordinate: x and z each run from -extent to extent - 1, so
                    // this packing holds only while extent is at most 512. At R = 40 that is an
                    // outermost band edge up to about 12.77 planet radii.
                    found[count++] = (x + 512) << 10 | z + 512;
                }
            }
        }
        return Arrays.copyOf(found, count);
    }

    /** Rebuilds the ring mesh, lit by the sun's elevation above the ring plane
     * and darkened where Saturn's shadow falls on it. */
    private void updateRings(float[] sun) {
        // The sun's height is floored at 0.17, so light never drops below 0.25 + 0.75 * 0.85 =
        // 0.8875 and reaches 1 once |sun y| is 0.2.
        float light = 0.25F + 0.75F * Mth.clamp(Math.max(Math.abs(sun[1]), 0.17F) * 5, 0, 1);
        float top = sun[1] >= 0 ? 1.0F : 0.8F; // the sunlit face is brighter
        float bottom = sun[1] >= 0 ? 0.8F : 1.0F;
        float side = 0.7F;
        BufferBuilder builder = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        for (int cell : ringCells) {
            int x = (cell >> 10) - 512, z = (cell & 1023) - 512;
            float[] band = VoxelRing.band(SaturnSurface.RINGS, x, z, R);
            float px = (x + 0.5F) / R, pz = (z + 0.5F) / R;
            // Saturn's shadow: cells on the night side within the globe's
            // silhouette along the sun direction
            float along = px * sun[0] + pz * sun[2];
            // off is the cell's distance in planet radii from the line through Saturn's centre
            // along the sun. Where along < 0, shade eases from 0.04 inside 0.95 radii to full
            // beyond 1.08.
            float off = Mth.sqrt(Math.max(0, px * px + pz * pz - along * along));
            float shade = along < 0 ? 0.04F + 0.96F * smooth(0.95F, 1.08F, off) : 1.0F;
            // The hash is keyed by the rounded radius in thirds of a cell, so cells at the same
            // distance share a factor and the variation forms concentric rings.
            float l = light * shade * (0.86F + 0.14F * VoxelRing.hash(
                    Math.round(Mth.sqrt(px * px + pz * pz) * R * 3)));
            float r = band[3] / 255 * l, g = band[4] / 255 * l, b = band[5] / 255 * l;
            float a = band[2];
            // top, bottom, then only the sides facing an empty neighbour
            ringQuad(builder, x, .5F, z, x + 1, .5F, z, x + 1, .5F, z + 1, x, .5F, z + 1, r * top, g * top, b * top, a);
            ringQuad(builder, x, -.5F, z, x, -.5F, z + 1, x + 1, -.5F, z + 1, x + 1, -.5F, z, r * bottom, g * bottom, b * bottom, a);
            if (VoxelRing.band(SaturnSurface.RINGS, x + 1, z, R) == null)
                ringQuad(builder, x + 1, -.5F, z, x + 1, -.5F, z + 1, x + 1, .5F, z + 1, x + 1, .5F, z, r * side, g * side, b * side, a);
            if (VoxelRing.band(SaturnSurface.RINGS, x - 1, z, R) == null)
                ringQuad(builder, x, -.5F, z, x, .5F, z, x, .5F, z + 1, x, -.5F, z + 1, r * side, g * side, b * side, a);
            if (VoxelRing.band(SaturnSurface.RINGS, x, z + 1, R) == null)
                ringQuad(builder, x, -.5F, z + 1, x, .5F, z + 1, x + 1, .5F, z + 1, x + 1, -.5F, z + 1, r * side, g * side, b * side, a);
            if (VoxelRing.band(SaturnSurface.RINGS, x, z - 1, R) == null)
                ringQuad(builder, x, -.5F, z, x + 1, -.5F, z, x + 1, .5F, z, x, .5F, z, r * side, g * side, b * side, a);
        }
        MeshData mesh = builder.build();
        ringEmpty = mesh == null;
        if (mesh != null) {
            ringBuffer.bind();
            ringBuffer.upload(mesh);
            VertexBuffer.unbind();
        }
    }

    private static void ringQuad(BufferBuilder builder, float x0, float y0, float z0,
                                 float x1, float y1, float z1, float x2, float y2, float z2,
                                 float x3, float y3, float z3, float r, float g, float b, float a) {
        builder.addVertex(x0, y0, z0).setColor(r, g, b, a);
        builder.addVertex(x1, y1, z1).setColor(r, g, b, a);
        builder.addVertex(x2, y2, z2).setColor(r, g, b, a);
        builder.addVertex(x3, y3, z3).setColor(r, g, b, a);
    }

    private void emit(BufferBuilder builder, int cell, float r, float g, float b, float light,
                      float sx, float sy, float sz) {
        int x = cell / (SIZE * SIZE), y = cell / SIZE % SIZE, z = cell % SIZE;
        // Each cell spans [p, p + 1] around its centre p + 0.5, matching the normals built in the
        // constructor.
        float px = x - HALF, py = y - HALF, pz = z - HALF;
        for (int[] face : FACES) {
            if (solid[index(x + face[0], y + face[1], z + face[2])] || face[2] < 0) {
                continue; // exposed faces only, skipping the one pointing away from the camera
            }
            float facing = face[0] * sx + face[1] * sy + face[2] * sz;
            // A face turned fully from the sun keeps 0.72 of the light and one turned toward it
            // keeps 1.0. The 0.012 added below keeps the night side off pure black.
            float shade = 0.72F + 0.28F * Mth.clamp(facing * 0.5F + 0.5F, 0, 1);
            float l = light * shade + 0.012F;
            float cr = Mth.clamp(r * l, 0, 1), cg = Mth.clamp(g * l, 0, 1), cb = Mth.clamp(b * l, 0, 1);
            float bx = px + face[3], by = py + face[4], bz = pz + face[5];
            builder.addVertex(bx, by, bz).setColor(cr, cg, cb, 1);
            builder.addVertex(bx + face[6], by + face[7], bz + face[8]).setColor(cr, cg, cb, 1);
            builder.addVertex(bx + face[6] + face[9], by + face[7] + face[10], bz + face[8] + face[11])
                    .setColor(cr, cg, cb, 1);
            builder.addVertex(bx + face[9], by + face[10], bz + face[11]).setColor(cr, cg, cb, 1);
        }
    }

    void draw(Matrix4f pose, Matrix4f projection) {
        if (empty) {
            return;
        }
        buffer.bind();
        buffer.drawWithShader(pose, projection, GameRenderer.getPositionColorShader());
        VertexBuffer.unbind();
    }

    /** Draws the rings blended with depth test on, culling off and no depth
     * writes, then once more into the depth buffer only. */
    void drawRings(Matrix4f pose, Matrix4f projection) {
        if (ringEmpty) {
            return;
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        // The colour pass runs first without depth writes so overlapping translucent cells all
        // blend. The depth-only pass afterwards lets later draws test against the ring.
        RenderSystem.depthMask(false);
        ringBuffer.bind();
        ringBuffer.drawWithShader(pose, projection, GameRenderer.getPositionColorShader());
        RenderSystem.depthMask(true);
        RenderSystem.colorMask(false, false, false, false);
        ringBuffer.drawWithShader(pose, projection, GameRenderer.getPositionColorShader());
        RenderSystem.colorMask(true, true, true, true);
        VertexBuffer.unbind();
        RenderSystem.enableCull();
    }

    /**
     * An additive glow ring around Saturn's limb, strongest on the sun-facing
     * side and brighter all round when the sun is behind the planet.
     *
     * @param strength glow strength; nothing is drawn at or below 0.01
     */
    static void limbGlow(Matrix4f pose, float[] sun, float strength) {
        if (strength <= 0.01F) {
            return;
        }
        float sin = Mth.sin(EnceladusSky.SATURN_RADIUS);
        float cos = Mth.cos(EnceladusSky.SATURN_RADIUS);
        // A sphere of radius R seen at angular radius alpha shows its limb as a circle of radius R
        // cos alpha, set R sin alpha toward the viewer from the centre.
        float z = R * sin;                                  // ring offset along the view axis
        float inner = R * cos * 0.995F, outer = R * cos * 1.06F; // just inside the limb, out to a thin rim
        float vy = VIEW[1], vz = VIEW[2];
        // Sun direction within the limb plane (dropping the view-axis
        // component); each rim point is weighted by how near the sun-facing
        // half it sits.
        float sun1 = sun[1] * vz - sun[2] * vy, sun2 = sun[1] * vy + sun[2] * vz;
        // The 1.0e-4 keeps the division finite when the sun lies along the view axis.
        float sl = Mth.sqrt(sun[0] * sun[0] + sun1 * sun1) + 1.0e-4F;
        float ux = sun[0] / sl, uy = sun1 / sl;
        float behind = Mth.clamp(-sun2 * 4, 0, 1); // sun behind Saturn
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder builder = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        int segments = 96;
        for (int i = 0; i < segments; i++) {
            float a0 = 2 * Mth.PI * i / segments, a1 = 2 * Mth.PI * (i + 1) / segments;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0), c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            // With the sun fully behind, a rim point facing it gets 1.5 times strength and the far
            // side 0.5 times. With the sun in front, the range is 0.5 down to 0.
            float w0 = strength * (behind * 0.5F + 0.5F * Math.max(0, c0 * ux + s0 * uy) * (1 + behind));
            float w1 = strength * (behind * 0.5F + 0.5F * Math.max(0, c1 * ux + s1 * uy) * (1 + behind));
            builder.addVertex(pose, c0 * inner, s0 * inner * vz + z * vy, z * vz - s0 * inner * vy)
                    .setColor(1.0F, 0.86F, 0.62F, w0);
            // Outer vertices have alpha 0, so each quad fades out toward the rim under the
            // additive blend.
            builder.addVertex(pose, c0 * outer, s0 * outer * vz + z * vy, z * vz - s0 * outer * vy)
                    .setColor(1.0F, 0.72F, 0.45F, 0);
            builder.addVertex(pose, c1 * outer, s1 * outer * vz + z * vy, z * vz - s1 * outer * vy)
                    .setColor(1.0F, 0.72F, 0.45F, 0);
            builder.addVertex(pose, c1 * inner, s1 * inner * vz + z * vy, z * vz - s1 * inner * vy)
                    .setColor(1.0F, 0.86F, 0.62F, w1);
        }
        // Each of the 96 segments adds a quad, so the build always has vertices.
        BufferUploader.drawWithShader(builder.buildOrThrow());
    }
}
