package com.galtafen.mod.client;

import com.galtafen.mod.space.CelestialBody;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Arrays;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3fc;

/**
 * A planet marched out as a cube grid. A cell is filled while its centre lies inside the sphere, and
 * a face is emitted wherever a filled cell neighbours an empty one. The result is a genuinely solid
 * body made of blocks — its silhouette is jagged, which is the point.
 *
 * <h2>Lighting is baked into colour</h2>
 * The grid is flattened into {@code POSITION_COLOR} vertex buffers, one for the ground and one for
 * the clouds, so all lighting lives in the vertex colours:
 * <ul>
 *   <li><b>How far a surface faces the Sun</b> comes from each cell's direction and each face normal
 *       against the sun direction. Once the planet rotates, this <em>is</em> day and night.</li>
 *   <li><b>The day/night transition</b> is a smooth colour <em>ramp</em> with a small floor, so the
 *       night side of a body does not go pure black.</li>
 *   <li><b>On Earth</b> that ramp fades instead into <em>city lights</em> sampled from the night map.</li>
 * </ul>
 */
final class VoxelPlanet {

    static final int RADIUS = 32;
    /**
     * Cloud cells sit at distances in (33, 34] and ground ends at 32, so cells between 32 and 33
     * are always empty. One step changes distance by at most 1, so cloud never touches ground, and
     * the surface list stays valid when cloud flags change.
     */
    private static final int CLOUD_INNER = RADIUS + 1;
    private static final int CLOUD_OUTER = RADIUS + 2;
    private static final float CLOUD_ALPHA = 0.55F;
    /** Spare grid around the body so a face can ask its neighbour without leaving the array. */
    private static final int HALF = RADIUS + 4;
    /**
     * SIZE is 72, so the grid and both constructor scratch arrays hold 72³ = 373,248 cells.
     */
    private static final int SIZE = HALF * 2;
    private static final int GROUND = 1;
    private static final int CLOUD = 2;

    /** The six faces of a cube: the neighbour direction, then a base corner and two edge vectors. */
    private static final int[][] FACES = {
        // nx, ny, nz, then the base corner, then the two edges
        {  1,  0,  0, 1,0,0, 0,1,0, 0,0,1 },
        { -1,  0,  0, 0,0,0, 0,0,1, 0,1,0 },
        {  0,  1,  0, 0,1,0, 0,0,1, 1,0,0 },
        {  0, -1,  0, 0,0,0, 1,0,0, 0,0,1 },
        {  0,  0,  1, 0,0,1, 1,0,0, 0,1,0 },
        {  0,  0, -1, 0,0,0, 0,1,0, 1,0,0 },
    };

    /** One fill flag per cell of the cube: empty, {@link #GROUND} or {@link #CLOUD}. */
    private final byte[] grid;
    /**
     * Ground cells with at least one empty neighbour; ground[i] and night[i] belong to surface[i].
     */
    private final int[] surface;
    /** The thin shell of unfilled cells {@link #CLOUD_INNER}..{@link #CLOUD_OUTER} out. Bodies without
     *  clouds have none; Earth's fill flags are re-read from the drifting cloud texture on each update. */
    private final int[] shell;
    /** Sampled once, at construction: one colour per surface cell. */
    private final int[] ground;
    /**
     * Only Earth has this; when present it runs parallel to surface.
     */
    @Nullable private final int[] night;
    private final boolean star;
    @Nullable private final PlanetRenderer.Equirect clouds;

    private final VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
    private final VertexBuffer cloudBuffer = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
    private boolean empty = true;
    private boolean cloudless = true;
    long lastTick = -1L;

    VoxelPlanet(String body) {
        boolean earth = body.equals("earth");
        star = CelestialBody.STARS.contains(body);
        @Nullable PlanetRenderer.Equirect day = earth ? PlanetRenderer.map("earth_day") : null;
        @Nullable PlanetRenderer.Equirect lights = day == null ? null : PlanetRenderer.map("earth_night");
        // Must be assigned before the fill loop, which collects shell cells only when clouds is
        // set; it is loaded only for Earth.
        clouds = day == null ? null : PlanetRenderer.map("earth_clouds");

        grid = new byte[SIZE * SIZE * SIZE];
        int shells = 0;
        // Sized for the worst case and trimmed with copyOf below.
        int[] scratch = new int[SIZE * SIZE * SIZE];
        int[] skyScratch = new int[SIZE * SIZE * SIZE];
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                for (int z = 0; z < SIZE; z++) {
                    float distance = distance(x, y, z);
                    int cell = index(x, y, z);
                    if (distance <= RADIUS) {
                        grid[cell] = GROUND;
                    } else if (clouds != null && distance > CLOUD_INNER && distance <= CLOUD_OUTER) {
                        skyScratch[shells++] = cell;
                    }
                }
            }
        }
        int filled = 0;
        // The border layer is skipped so exposed() never indexes outside the array; ground cells
        // never reach it, because HALF leaves four spare cells.
        for (int x = 1; x < SIZE - 1; x++) {
            for (int y = 1; y < SIZE - 1; y++) {
                for (int z = 1; z < SIZE - 1; z++) {
                    int cell = index(x, y, z);
                    if (grid[cell] == GROUND && exposed(x, y, z)) scratch[filled++] = cell;
                }
            }
        }
        surface = Arrays.copyOf(scratch, filled);
        shell = Arrays.copyOf(skyScratch, shells);
        ground = new int[filled];
        night = lights == null ? null : new int[filled];

        float[] direction = new float[3];
        for (int i = 0; i < filled; i++) {
            direction(surface[i], direction);
            if (day != null) {
                // The clamp keeps rounding just past ±1 away from asin, which would return NaN.
                double longitude = Math.atan2(direction[0], direction[2]);
                double latitude = Math.asin(Mth.clamp(direction[1], -1, 1));
                ground[i] = day.sample(longitude, latitude);
                night[i] = lights.sample(longitude, latitude);
            } else {
                ground[i] = PlanetRenderer.albedo(body, direction[0], direction[1], direction[2]);
            }
        }
    }

    /**
     * X-major layout, e.g. (1, 2, 3) gives (1·72 + 2)·72 + 3 = 5331; direction() and emit() decode
     * it with / and %.
     */
    private static int index(int x, int y, int z) {
        return (x * SIZE + y) * SIZE + z;
    }

    private static float distance(int x, int y, int z) {
        // Measured from the cell centre. The body's centre falls on a cell corner, so no cell is
        // at distance 0.
        float dx = x - HALF + 0.5F;
        float dy = y - HALF + 0.5F;
        float dz = z - HALF + 0.5F;
        return Mth.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Unit vector from the planet's centre to a cell — the direction its surface faces, give or take. */
    private static void direction(int cell, float[] out) {
        int x = cell / (SIZE * SIZE);
        int y = cell / SIZE % SIZE;
        int z = cell % SIZE;
        float dx = x - HALF + 0.5F;
        float dy = y - HALF + 0.5F;
        float dz = z - HALF + 0.5F;
        // Never 0, since each offset is at least 0.5 in magnitude.
        float length = Mth.sqrt(dx * dx + dy * dy + dz * dz);
        out[0] = dx / length;
        out[1] = dy / length;
        out[2] = dz / length;
    }

    private boolean exposed(int x, int y, int z) {
        for (int[] face : FACES) {
            if (grid[index(x + face[0], y + face[1], z + face[2])] == 0) return true;
        }
        return false;
    }

    /**
     * Re-light the body and re-upload it.
     *
     * @param yaw    rotation about the polar axis, radians
     * @param sun    direction to the star, before the body's rotation is applied
     * @param drift  how far the clouds have blown, in radians of longitude
     */
    void update(long tick, float yaw, Vector3fc sun, double drift) {
        // Turn the sun into the body's frame instead of rotating the body itself.
        float cos = Mth.cos(yaw);
        float sin = Mth.sin(yaw);
        // Rotates the sun about y by yaw; the y component is unchanged.
        float x = sun.x() * cos - sun.z() * sin;
        float y = sun.y();
        float z = sun.z() * cos + sun.x() * sin;

        float[] direction = new float[3];

        // Re-read the cloud texture on each update, offset by the drift, so the weather scrolls round
        // the globe instead of sitting painted onto it. Only fill flags change here.
        if (clouds != null) {
            for (int cell : shell) {
                direction(cell, direction);
                // A shell cell holds cloud where the texture's alpha is above 120.
                double longitude = Math.atan2(direction[0], direction[2]) - drift;
                double latitude = Math.asin(Mth.clamp(direction[1], -1, 1));
                int cloud = clouds.sample(longitude, latitude);
                // The unsigned shift keeps alpha in 0..255; a signed shift would make alpha above
                // 127 negative.
                grid[cell] = (byte) (cloud >>> 24 > 120 ? CLOUD : 0);
            }
        }

        BufferBuilder builder = Tesselator.getInstance()
            .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        for (int i = 0; i < surface.length; i++) {
            direction(surface[i], direction);
            // N·L uses the cell direction, so all faces of one cell share the same day weight.
            float light = direction[0] * x + direction[1] * y + direction[2] * z;
            int lit = night == null ? 0 : night[i];
            emit(builder, surface[i], ground[i], lit, light, x, y, z, night != null, 1);
        }
        // build() returns null when nothing was added; empty then keeps draw() away from the
        // buffer's earlier contents.
        empty = !upload(buffer, builder.build());

        if (clouds != null) {
            builder = Tesselator.getInstance()
                .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            for (int cell : shell) {
                if (grid[cell] != CLOUD) continue;
                // Clouds pass earth=false, so they get the 0.05 floor rather than city lights.
                // Faces between neighbouring cloud cells are hidden by the flags just re-read.
                direction(cell, direction);
                // A soft white, translucent so the ground shows through.
                emit(builder, cell, 0xFFF5F2F0, 0, direction[0] * x + direction[1] * y
                    + direction[2] * z, x, y, z, false, CLOUD_ALPHA);
            }
            cloudless = !upload(cloudBuffer, builder.build());
        }
    }

    private static boolean upload(VertexBuffer target, @Nullable MeshData mesh) {
        if (mesh == null) return false;
        target.bind();
        target.upload(mesh);
        VertexBuffer.unbind();
        return true;
    }

    /**
     * @param albedo the cell's own colour
     * @param city   Earth's night-side lights, ignored for every other body
     * @param light  {@code N·L}
     */
    private void emit(
        BufferBuilder builder, int cell, int albedo, int city, float light,
        float x, float y, float z, boolean earth, float alpha
    ) {
        int gx = cell / (SIZE * SIZE);
        int gy = cell / SIZE % SIZE;
        int gz = cell % SIZE;

        // Stars are lit everywhere; other bodies ramp from night to day across the terminator.
        float daylight = star ? 1 : smooth(-0.05F, 0.20F, light);
        // Colours are packed with red in the low byte and blue in bits 16..23.
        float r = (albedo & 0xFF) / 255F;
        float g = (albedo >> 8 & 0xFF) / 255F;
        float b = (albedo >> 16 & 0xFF) / 255F;

        if (earth) {
            // The band along the terminator warms toward sunset colours.
            float dawn = Mth.clamp(1 - Math.abs(light - 0.05F) / 0.11F, 0, 1) * 0.45F;
            r *= 1 + dawn * 0.6F;
            g *= 1 - dawn * 0.10F;
            b *= 1 - dawn * 0.45F;
        } else {
            // A small floor keeps the unlit side of other bodies from going fully black.
            daylight = Math.max(daylight, 0.05F);
        }

        // Earth's night-side colour: a faint bluish base plus the city lights.
        float nightRed = earth ? 0.012F + (city & 0xFF) / 255F : 0;
        float nightGreen = earth ? 0.018F + (city >> 8 & 0xFF) / 255F : 0;
        float nightBlue = earth ? 0.04F + (city >> 16 & 0xFF) / 255F : 0;

        // Cell gx spans gx−HALF to gx−HALF+1, so its centre matches distance().
        float ox = gx - HALF;
        float oy = gy - HALF;
        float oz = gz - HALF;

        for (int[] face : FACES) {
            // A face is skipped against any filled neighbour, ground or cloud.
            if (grid[index(gx + face[0], gy + face[1], gz + face[2])] != 0) continue;
            float facing = face[0] * x + face[1] * y + face[2] * z;
            // Blocks keep a little directional shade even where the ramp says "lit" — without it a
            // voxel planet reads as a flat stencil instead of as something with corners.
            float shade = star ? 1 : 0.7F + 0.3F * Mth.clamp(facing * 0.5F + 0.5F, 0, 1);
            // The day colour and the night colour are blended by the day weight.
            float cellR = Mth.clamp(r * shade * daylight + nightRed * (1 - daylight), 0, 1);
            float cellG = Mth.clamp(g * shade * daylight + nightGreen * (1 - daylight), 0, 1);
            float cellB = Mth.clamp(b * shade * daylight + nightBlue * (1 - daylight), 0, 1);

            float x0 = ox + face[3];
            float y0 = oy + face[4];
            float z0 = oz + face[5];
            // Corners go base, base+e1, base+e1+e2, base+e2. For every FACES row e1 × e2 points
            // along the normal, so all quads wind the same way.
            builder.addVertex(x0, y0, z0).setColor(cellR, cellG, cellB, alpha);
            builder.addVertex(x0 + face[6], y0 + face[7], z0 + face[8]).setColor(cellR, cellG, cellB, alpha);
            builder.addVertex(x0 + face[6] + face[9], y0 + face[7] + face[10], z0 + face[8] + face[11])
                .setColor(cellR, cellG, cellB, alpha);
            builder.addVertex(x0 + face[9], y0 + face[10], z0 + face[11]).setColor(cellR, cellG, cellB, alpha);
        }
    }

    void draw(Matrix4f pose, Matrix4f projection) {
        if (!empty) {
            buffer.bind();
            buffer.drawWithShader(pose, projection, GameRenderer.getPositionColorShader());
        }
        if (!cloudless) {
            // Cloud cells are whole translucent blocks: depth writes off, blend on, and drawn OVER the
            // ground so the surface shows through them.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.depthMask(false);
            cloudBuffer.bind();
            cloudBuffer.drawWithShader(pose, projection, GameRenderer.getPositionColorShader());
            // Depth writes back on and blending off, so later draws are unaffected.
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
        }
        VertexBuffer.unbind();
    }

    private static float smooth(float from, float to, float x) {
        float t = Mth.clamp((x - from) / (to - from), 0, 1);
        return t * t * (3 - 2 * t);
    }
}
