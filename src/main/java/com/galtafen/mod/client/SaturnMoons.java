package com.galtafen.mod.client;

import com.galtafen.mod.environment.EnceladusSky;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Voxel moons in Saturn's sky: five of Saturn's moons as small chunky spheres with simple
 * surface markings, sized from their real (exaggerated) angular size and placed by Enceladus's
 * ephemeris, and darkened while in Saturn's shadow. Positions are in Saturn radii; render
 * distances are capped at {@link #MAX_DISTANCE}.
 */
final class SaturnMoons {
    /**
     * R is the voxel radius; SIZE adds one spare voxel per side. Moon indices run 1 to 5 and also
     * index EnceladusSky.moon and RADIUS.
     */
    private static final int R = 6, SIZE = 2 * R + 2, MOONS = 6;
    /** Rendered/true angular size. */
    private static final float EXAGGERATION = 2.5f;
    private static final float MAX_DISTANCE = 115f;
    private static final int[][] FACES = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

    /**
     * One sphere mask is shared by all moons; only their colours differ.
     */
    private static final boolean[] SOLID = new boolean[SIZE * SIZE * SIZE];
    private static final int[][] ALBEDO = new int[MOONS][SOLID.length]; // albedo[k][flatIndex]

    static {
        for (int x = 0; x < SIZE; x++) for (int y = 0; y < SIZE; y++) for (int z = 0; z < SIZE; z++) {
            // SIZE / 2 is integer 7, so voxel centres sit at half-integers from -6.5 to 6.5.
            float px = x - SIZE / 2 + 0.5f, py = y - SIZE / 2 + 0.5f, pz = z - SIZE / 2 + 0.5f;
            int i = index(x, y, z);
            SOLID[i] = px * px + py * py + pz * pz <= R * R;
            float len = Mth.sqrt(px * px + py * py + pz * pz) + 1e-4f;
            float nx = px / len, ny = py / len, nz = pz / len;
            // The clamp keeps asin in its domain when rounding nudges ny past ±1.
            float lon = (float) Math.atan2(nx, nz), lat = (float) Math.asin(Mth.clamp(ny, -1, 1));
            // Fixed per-voxel noise in [0, 1], so markings do not change from frame to frame.
            float n = hash(x, y, z);
            // Mimas: the Herschel crater, a dark basin with a bright central peak.
            float viewZ = nx * 0.94f + nz * 0.34f;
            ALBEDO[1][i] = viewZ > 0.90f ? (viewZ > 0.985f ? 0xC8C6C2 : 0x77736E)
                    : (n < 0.25f ? 0x96938E : 0xB8B6B2);
            // Tethys: bright, with a darker band cutting across it.
            ALBEDO[2][i] = Math.abs(Mth.sin(lon + lat * 1.6f + 0.6f)) < 0.11f ? 0xB9B2A6
                    : (n < 0.15f ? 0xD2CEC6 : 0xE8E5DE);
            // Dione: bright ice streaks over darker terrain on one hemisphere.
            ALBEDO[3][i] = nx < -0.15f ? (Math.abs(Mth.sin(lon * 4.3f + lat * 2.1f)) < 0.15f ? 0xE6E4E0 : 0x9E9A93)
                    : (n < 0.2f ? 0xC6C3BD : 0xDEDCD7);
            // Rhea: bright patches, dark mantling, neutral ice base.
            ALBEDO[4][i] = n > 0.88f ? 0xE2E0DC : (n < 0.30f ? 0xA6A39E : 0xC4C1BC);
            // Titan: orange haze, darker toward the north pole.
            ALBEDO[5][i] = ny > 0.72f ? 0x9A5E26 : (n < 0.25f ? 0xC07C34 : 0xD08A3A);
        }
    }

    private SaturnMoons() {}

    private static int index(int x, int y, int z) {
        return (x * SIZE + y) * SIZE + z;
    }

    private static float hash(int x, int y, int z) {
        int h = x * 374761393 + y * 668265263 + z * 1274126177 + 1931;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535f;
    }

    /** All moons in the Enceladus-local frame at {@code days}. {@code saturnDistance} is Saturn's
     *  render distance; each moon's distance is scaled from it relative to Enceladus's orbit. */
    static void render(Matrix4f pose, double days, float[] sun, float visibility, float saturnDistance) {
        if (visibility <= 0.02f) return;
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        // The moons are depth-tested and depth-written, so nearer voxels hide farther ones both
        // within a moon and between moons.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        // The moons are drawn opaque.
        RenderSystem.disableBlend();
        for (int k = 1; k < MOONS; k++) {
            draw(pose, k, days, sun, visibility, saturnDistance);
        }
    }

    private static void draw(Matrix4f pose, int k, double days, float[] sun, float visibility, float saturnDistance) {
        double[] m = EnceladusSky.moon(k, days);
        double d = Math.sqrt(m[0] * m[0] + m[1] * m[1] + m[2] * m[2]);
        float[] dir = EnceladusSky.local(m[0] / d, m[1] / d, m[2] / d);
        // Slightly sunk moons are still drawn so they can fade in across the horizon.
        if (dir[1] < -0.05f) return;                            // below the horizon
        // The moon's own frame: outward from Saturn, along its orbit, and Saturn's pole.
        double px = m[0] + EnceladusSky.ORBIT[0], py = m[1], pd = Math.sqrt(px * px + py * py);
        float[] out = EnceladusSky.local(px / pd, py / pd, 0);
        float[] along = EnceladusSky.local(-py / pd, px / pd, 0);
        float[] pole = EnceladusSky.POLE;
        // Behind Saturn and within one Saturn radius of the sun axis: eclipsed.
        float[] e = EnceladusSky.enceladusFrame(sun);
        // Works in Saturn's equatorial plane only; sunDot is the position along the sun direction
        // and perp the distance from that axis, floored at 0 against rounding.
        double sunDot = px * e[0] + py * e[1], perp = Math.sqrt(Math.max(0, px * px + py * py - sunDot * sunDot));
        float lit = (sunDot < 0 && perp < 1.0) ? 0.04f : 1f;
        // Moon radius in km over Saturn's equatorial radius in km gives the radius in Saturn radii.
        float trueAngular = (float) Math.asin(Math.min(0.20, EnceladusSky.RADIUS[k] / EnceladusSky.SATURN_KM / d));
        float angular = trueAngular * EXAGGERATION, dist = (float) Math.min(MAX_DISTANCE,
                saturnDistance * d / EnceladusSky.ORBIT[0]);
        // Voxel edge chosen so R voxels span the rendered radius; at dist 100 and angular 0.0125,
        // scale is about 0.21.
        float scale = dist * Mth.sin(angular) / R;
        float fade = visibility * Mth.clamp((dir[1] + 0.05f) / 0.08f, 0, 1);

        // Voxel grid axes in sky space.
        Vector3f u = new Vector3f(along[0], along[1], along[2]);
        Vector3f v = new Vector3f(pole[0], pole[1], pole[2]);
        Vector3f w = new Vector3f(out[0], out[1], out[2]);

        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder buffer = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        Vector3f normal = new Vector3f();
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                for (int z = 0; z < SIZE; z++) {
                    int i = index(x, y, z);
                    if (!SOLID[i]) continue;
                    int rgb = ALBEDO[k][i];
                    float nx = x - SIZE / 2 + 0.5f, ny = y - SIZE / 2 + 0.5f, nz = z - SIZE / 2 + 0.5f;
                    float nLen = Mth.sqrt(nx * nx + ny * ny + nz * nz) + 1e-4f;
                    normal.set(0).fma(nx / nLen, u).fma(ny / nLen, v).fma(nz / nLen, w);
                    // Sun-facing diffuse term, dimmed by the eclipse factor.
                    float diffuse = Mth.clamp((normal.x * sun[0] + normal.y * sun[1] + normal.z * sun[2]) * 1.4f + 0.10f, 0f, 1f) * lit;
                    for (int[] f : FACES) {
                        // Faces against a solid neighbour are never seen, so only the exposed
                        // shell is emitted.
                        if (inside(x + f[0], y + f[1], z + f[2])) continue;
                        float vx = f[0] * u.x + f[1] * v.x + f[2] * w.x, vy = f[0] * u.y + f[1] * v.y + f[2] * w.y, vz = f[0] * u.z + f[1] * v.z + f[2] * w.z;
                        // Faces whose normal points along the view direction face away from the
                        // camera and are dropped.
                        if (vx * dir[0] + vy * dir[1] + vz * dir[2] > 0) continue;
                        // Face shade spans 0.75 to 1 so neighbouring cube faces stay
                        // distinguishable.
                        float faceShade = 0.75f + 0.25f * Mth.clamp((vx * sun[0] + vy * sun[1] + vz * sun[2]) * 0.5f + 0.5f, 0f, 1f);
                        // The 0.015 floor keeps the night side faintly visible.
                        float brightness = (diffuse * faceShade + 0.015f) * fade;
                        float cr = ((rgb >> 16) & 255) / 255f * brightness, cg = ((rgb >> 8) & 255) / 255f * brightness, cb = (rgb & 255) / 255f * brightness;
                        face(buffer, pose, dir, dist, u, v, w, scale, nx, ny, nz, f, cr, cg, cb);
                    }
                }
            }
        }
        MeshData meshData = buffer.build();
        // build returns null when no vertex was added, for example when every face was culled.
        if (meshData != null) BufferUploader.drawWithShader(meshData);
    }

    /** Whether the voxel lies inside the grid and is solid. */
    private static boolean inside(int x, int y, int z) {
        return x >= 0 && y >= 0 && z >= 0 && x < SIZE && y < SIZE && z < SIZE && SOLID[index(x, y, z)];
    }

    private static void face(BufferBuilder buffer, Matrix4f pose, float[] dir, float range,
                             Vector3f u, Vector3f v, Vector3f w, float scale, float x, float y, float z, int[] f,
                             float cr, float cg, float cb) {
        int axis = f[0] != 0 ? 0 : f[1] != 0 ? 1 : 2;
        float[][] corners = new float[4][3];
        float[][] offs = {{-0.5f, -0.5f}, {0.5f, -0.5f}, {0.5f, 0.5f}, {-0.5f, 0.5f}};
        for (int k = 0; k < 4; k++) {
            float[] corner = corners[k];
            corner[0] = x;
            corner[1] = y;
            corner[2] = z;
            // The corner moves half a voxel onto the face along the normal axis, then spreads ±0.5
            // across the other two axes in a loop round the square.
            corner[axis] += f[axis] > 0 ? 0.5f : -0.5f;
            corner[(axis + 1) % 3] += offs[k][0];
            corner[(axis + 2) % 3] += offs[k][1];
        }
        for (float[] c : corners) {
            float px = dir[0] * range + (u.x * c[0] + v.x * c[1] + w.x * c[2]) * scale;
            float py = dir[1] * range + (u.y * c[0] + v.y * c[1] + w.y * c[2]) * scale;
            float pz = dir[2] * range + (u.z * c[0] + v.z * c[1] + w.z * c[2]) * scale;
            buffer.addVertex(pose, px, py, pz).setColor(cr, cg, cb, 1f);
        }
    }
}
