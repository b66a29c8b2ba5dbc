package com.galtafen.mod.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders Phobos and Deimos as small voxel bodies in the Mars sky, placed by their orbital position over time,
 * lit by the sun and hazed toward the fog colour.
 */
public final class MarsMoons {
    /** Radius of Mars, in the same units as the moon orbits. */
    private static final double MARS_RADIUS = 3389.5;

    /** Tilt of the moons' orbital plane as seen from the observer, in radians. */
    private static final double LATITUDE = 0.3490658402442932;

    /** Factor applied to a moon's angular radius. */
    private static final float SCALE = 21.013134F;

    /**
     * One filled cell of a moon's grid, with its brightness factor.
     */
    private record Voxel(int x, int y, int z, float albedo) {}

    /** Unit offsets of the six cube faces. */
    private static final int[][] FACES = {
        {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}
    };

    /** A voxel body: its grid size, the filled voxels, and an occupancy lookup. */
    private record Shape(int[] size, List<Voxel> voxels, boolean[] filled) {
        /**
         * Positions outside the grid count as empty, so faces on the grid border are always drawn.
         */
        boolean has(int x, int y, int z) {
            if (x < 0 || y < 0 || z < 0 || x >= size[0] || y >= size[1] || z >= size[2]) {
                return false;
            }
            // x-major layout, matching the write in shape(); for size {8, 7, 6}, cell (1, 2, 3) is
            // index (1 × 7 + 2) × 6 + 3 = 57.
            return filled[(x * size[1] + y) * size[2] + z];
        }
    }

    /** Deterministic hash of a grid position and seed to a value in [0, 1). */
    private static float hash(int x, int y, int z, int seed) {
        // Each coordinate and the seed gets its own odd 64-bit multiplier; the shift and multiply
        // steps below spread high bits into the low bits that are kept.
        long h = x * 0x9E3779B97F4A7C15L ^ y * 0xC2B2AE3D27D4EB4FL ^ z * 0x165667B19E3779F9L ^ seed * 0xD6E8FEB86659FD93L;
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        // The low 24 bits over 2^24 fit a float exactly, so the result never rounds up to 1.
        return (float) (h & 0xFFFFFF) / 0x1000000;
    }

    /**
     * Fills an ellipsoid whose radii are the grid half-sizes, roughened by lumps; the same
     * arguments always give the same shape.
     */
    private static Shape shape(int[] size, float lumps, int seed, boolean crater) {
        boolean[] filled = new boolean[size[0] * size[1] * size[2]];
        List<Voxel> voxels = new ArrayList<>();
        for (int x = 0; x < size[0]; x++) {
            for (int y = 0; y < size[1]; y++) {
                for (int z = 0; z < size[2]; z++) {
                    // Cell centre scaled to −1..1 along each axis; for size 8, x = 0 gives −0.875.
                    float cx = (x + 0.5F - size[0] / 2.0F) / (size[0] / 2.0F);
                    float cy = (y + 0.5F - size[1] / 2.0F) / (size[1] / 2.0F);
                    float cz = (z + 0.5F - size[2] / 2.0F) / (size[2] / 2.0F);
                    // d ≤ 1 is inside the ellipsoid; below, the 1.05 threshold moves by up to
                    // ±lumps.
                    float d = cx * cx + cy * cy + cz * cz;

                    // Lumps at half resolution: one decision per 2x2x2 block of voxels.
                    if (d > 1.05F + (hash(x >> 1, y >> 1, z >> 1, seed) - 0.5F) * lumps * 2.0F) {
                        continue;
                    }

                    // Brightness 0.86 to 1.10; seed + 1 keeps it independent of the lump hash.
                    float albedo = 0.86F + 0.24F * hash(x, y, z, seed + 1);

                    if (crater) {
                        // Darken a spherical region near one end to suggest a crater.
                        float sx = cx - 0.85F;
                        float sy = cy - 0.2F;
                        if (sx * sx + sy * sy + cz * cz < 0.3F) {
                            albedo *= 0.68F;
                        }
                    }

                    // Same index layout as Shape.has, which face culling relies on.
                    filled[(x * size[1] + y) * size[2] + z] = true;
                    voxels.add(new Voxel(x, y, z, albedo));
                }
            }
        }
        return new Shape(size, voxels, filled);
    }

    /**
     * orbit and radius share units with MARS_RADIUS; phase is in radians; degreesPerHour is
     * applied to t, which counts 1000 ticks per unit.
     */
    private record Moon(double orbit, double radius, double degreesPerHour, double phase,
                        float[] color, float minRadius, Shape shape) {}

    private MarsMoons() {}

    /**
     * Draws both moons with depth testing and depth writes on, then clears the depth buffer and restores
     * depth mask off and blending on.
     */
    public static void render(Matrix4f pose, long time, float partialTick,
                              Vector3f sun, float celestial, float visibility) {
        double t = (time + (double) partialTick) / 1000.0;

        // Set before the visibility check, so the position-colour shader is bound even when
        // nothing is drawn.
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        // Returns before touching depth or blend state, so the restore below only runs after
        // drawing.
        if (visibility <= 0.02F) {
            return;
        }

        // Opaque with depth writes, so the moons' own faces occlude each other.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();

        draw(pose, PHOBOS, t, sun, celestial, visibility);
        draw(pose, DEIMOS, t, sun, celestial, visibility);

        // Depth written by the moons would otherwise affect whatever is drawn afterwards.
        RenderSystem.clear(256, Minecraft.ON_OSX);
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
    }

    /**
     * Built once at class load; shape() reads only FACES-free helpers and no field declared below.
     */
    private static final Moon PHOBOS = new Moon(9376.0D, 13.5D, 32.41D, 0.40D,
        new float[]{0.62F, 0.56F, 0.50F}, 0.9F, shape(new int[]{8, 7, 6}, 0.22F, 11, true));

    /** Deimos orbits in the opposite apparent direction to Phobos. */
    private static final Moon DEIMOS = new Moon(23463.0D, 7.5D, -2.744D, 2.10D,
        new float[]{0.86F, 0.80F, 0.73F}, 1.0F, shape(new int[]{5, 4, 4}, 0.12F, 23, false));

    private static void draw(Matrix4f pose, Moon moon, double t, Vector3f sun, float celestial, float visibility) {
        // Orbital angle, with the orbit plane tilted by LATITUDE.
        double angle = Math.toRadians(moon.degreesPerHour() * t) + moon.phase();
        double lateral = Math.sin(angle);
        double depth = Math.cos(angle);
        double c = Math.cos(LATITUDE);
        double s = Math.sin(LATITUDE);

        // Position relative to an observer on the surface of Mars.
        double dx = moon.orbit() * lateral;
        // The observer sits MARS_RADIUS up the y axis, so this is the vector from observer to
        // moon; at angle 0 Phobos gives dy = 9376 × cos(LATITUDE) − 3389.5.
        double dy = moon.orbit() * depth * c - MARS_RADIUS;
        double dz = moon.orbit() * depth * s;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        Vector3f dir = new Vector3f((float) (dx / distance), (float) (dy / distance), (float) (dz / distance));

        // Skip moons that are below the horizon.
        if (dir.y < -0.05F) {
            return;
        }

        // Local frame of the moon: toward Mars, along the orbit, and their cross product.
        Vector3f toPlanet = new Vector3f((float) -lateral, (float) (-depth * c), (float) (-depth * s));
        // Direction of motion along the orbit: the derivative of the orbital position,
        // perpendicular to toPlanet.
        Vector3f along = new Vector3f((float) depth, (float) (-lateral * c), (float) (-lateral * s));
        Vector3f normal = new Vector3f(toPlanet).cross(along);

        // Apparent angular radius, never smaller than minRadius degrees.
        float angular = Math.max((float) (moon.radius() / distance) * SCALE, moon.minRadius() * Mth.DEG_TO_RAD);

        int[] size = moon.shape().size();
        // Edge length that makes the shape's x extent span 2 × tan(angular) at distance 100, where
        // the faces are placed; Phobos divides by 8 cells.
        float voxel = (float) Math.tan(angular) * 100.0F * 2.0F / size[0];

        // Fade in as the moon clears the horizon.
        float fade = visibility * visibility * Mth.clamp((dir.y + 0.05F) / 0.08F, 0.0F, 1.0F);

        // With full fade, haze is 0 at celestial 0 and 0.45 at celestial 1; without fade it is 1.
        float haze = 1.0F - (1.0F - 0.45F * celestial) * fade;
        // Near 1 the moon would be almost pure fog colour, so it is not drawn.
        if (haze > 0.99F) {
            return;
        }

        Vector3f[] axes = {toPlanet, along, normal};
        // Current fog colour, used as the target of the haze blend.
        float[] sky = RenderSystem.getShaderFogColor();
        // Alpha 1 since blending is off while the moons draw.
        mesh(pose, moon, dir, axes, voxel, sun, 1.0F, haze, sky);
    }

    /**
     * Builds one moon's visible faces, shades them, sorts them far to near and draws them as quads.
     */
    private static void mesh(Matrix4f pose, Moon moon, Vector3f dir, Vector3f[] axes,
                             float voxel, Vector3f sun, float alpha, float haze, float[] sky) {
        Shape shape = moon.shape();
        int[] size = shape.size();

        // Each entry: four corners (x, y, z), then r, g, b and a depth key.
        List<float[]> faces = new ArrayList<>();

        // Scratch vectors reused for every face; faceCorners overwrites all four corners each
        // time.
        Vector3f faceNormal = new Vector3f();
        Vector3f[] corners = new Vector3f[4];
        for (int k = 0; k < 4; k++) {
            corners[k] = new Vector3f();
        }

        float[] c = moon.color();
        for (Voxel v : shape.voxels()) {
            for (int[] f : FACES) {
                // Faces between two filled voxels are hidden.
                if (shape.has(v.x() + f[0], v.y() + f[1], v.z() + f[2])) {
                    continue;
                }

                // Skip faces pointing away from the viewer.
                faceNormal.set(0.0F).fma(f[0], axes[0]).fma(f[1], axes[1]).fma(f[2], axes[2]);
                // dir points from observer to moon, so a normal with a non-negative component
                // along it faces away.
                if (faceNormal.dot(dir) >= 0.0F) {
                    continue;
                }

                faceCorners(v, f, size, corners);

                // Lambert lighting from the sun with a small ambient floor.
                float light = (0.06F + Mth.clamp(faceNormal.dot(sun), 0.0F, 1.0F)) * v.albedo();

                float[] face = new float[16];
                float depth = 0.0F;
                for (int k = 0; k < 4; k++) {
                    Vector3f corner = corners[k];
                    // Corner rotated into the moon's frame, scaled by voxel, and offset to
                    // distance 100 along dir.
                    float px = dir.x * 100.0F + (axes[0].x * corner.x + axes[1].x * corner.y + axes[2].x * corner.z) * voxel;
                    float py = dir.y * 100.0F + (axes[0].y * corner.x + axes[1].y * corner.y + axes[2].y * corner.z) * voxel;
                    float pz = dir.z * 100.0F + (axes[0].z * corner.x + axes[1].z * corner.y + axes[2].z * corner.z) * voxel;
                    face[k * 3] = px;
                    face[k * 3 + 1] = py;
                    face[k * 3 + 2] = pz;
                    // Sum of squared corner distances from the observer, used only for ordering.
                    depth += px * px + py * py + pz * pz;
                }

                // Blend toward the fog colour by the haze amount.
                face[12] = Mth.lerp(haze, Math.min(1.0F, c[0] * light), sky[0]);
                face[13] = Mth.lerp(haze, Math.min(1.0F, c[1] * light), sky[1]);
                face[14] = Mth.lerp(haze, Math.min(1.0F, c[2] * light), sky[2]);
                face[15] = depth;
                faces.add(face);
            }
        }

        // Far to near, so nearer faces paint over farther ones.
        faces.sort((a, b) -> Float.compare(b[15], a[15]));

        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        for (float[] face : faces) {
            for (int k = 0; k < 4; k++) {
                builder.addVertex(pose, face[k * 3], face[k * 3 + 1], face[k * 3 + 2])
                        .setColor(face[12], face[13], face[14], alpha);
            }
        }
        // build() gives null when no vertex was added, for example when every face was culled.
        MeshData data = builder.build();
        if (data != null) {
            BufferUploader.drawWithShader(data);
        }
    }

    /** Writes the four corners of a voxel face, in voxel units centred on the shape. */
    private static void faceCorners(Voxel v, int[] f, int[] size, Vector3f[] out) {
        // Minimum corner of the voxel, with the shape's centre at the origin.
        float x0 = v.x() - size[0] / 2.0F;
        float y0 = v.y() - size[1] / 2.0F;
        float z0 = v.z() - size[2] / 2.0F;

        int axis = f[0] != 0 ? 0 : f[1] != 0 ? 1 : 2;
        // A positive-facing face sits on the far side of the voxel.
        float offset = f[axis] > 0 ? 1.0F : 0.0F;
        // Corners in order around the square, as the quad mode expects.
        float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};

        for (int k = 0; k < 4; k++) {
            float u = uv[k][0];
            float w = uv[k][1];
            switch (axis) {
                case 0 -> out[k].set(x0 + offset, y0 + u, z0 + w);
                case 1 -> out[k].set(x0 + w, y0 + offset, z0 + u);
                default -> out[k].set(x0 + u, y0 + w, z0 + offset);
            }
        }
    }
}
