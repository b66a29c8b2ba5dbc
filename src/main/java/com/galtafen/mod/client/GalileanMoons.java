/*
 * Builds, once at class load, a solid voxel sphere and a colour table per moon, then each frame
 * draws three moons in the sky as coloured quads. render sets opaque depth-tested state and calls
 * draw for moon indices 1 to 3. draw gets each moon's position from IoSky, builds an orienting
 * frame, works out lighting, shadow, size and horizon fade, and hands each exposed, camera-facing
 * voxel face to face. face writes four vertices placed 100 units out along the moon's sky
 * direction. SOLID and ALBEDO are written only in the static block and read afterwards.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.environment.IoSky;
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
 * The other Galilean moons (Europa, Ganymede and Callisto) drawn as oriented voxel
 * spheres in the sky, at a radius exaggerated so they read clearly, lit on their
 * day face and darkened while in Jupiter's shadow.
 */
final class GalileanMoons {

    private static final int R = 6;
    /**
     * A side of 14 leaves the outermost layer empty, because its voxel centres sit 6.5 from the
     * middle, beyond R.
     */
    private static final int S = 2 * R + 2;
    private static final float EXAGGERATION = 3.5F;

    /**
     * The six unit neighbour offsets, one per cube face.
     */
    private static final int[][] FACES = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
    private static final boolean[] SOLID = new boolean[S * S * S];
    /**
     * Packed 0xRRGGBB per voxel, one row per moon index; rows 1 to 3 are filled and row 0 stays
     * zero.
     */
    private static final int[][] ALBEDO = new int[4][S * S * S];

    private static int index(int x, int y, int z) {
        // x varies slowest and z fastest, so (1, 0, 0) maps to 196.
        return (x * S + y) * S + z;
    }

    private static float hash(int x, int y, int z) {
        // Int multiplications wrap on overflow, and the low 16 bits of the mixed result are scaled
        // into 0..1.
        int h = x * 374761393 + y * 668265263 + z * 1274126177 + 977;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535.0F;
    }

    static {
        for (int x = 0; x < S; x++) {
            for (int y = 0; y < S; y++) {
                for (int z = 0; z < S; z++) {
                    // Voxel centre relative to the sphere centre: x = 0 gives -6.5 and x = 13
                    // gives 6.5.
                    float cx = x - S / 2.0F + 0.5F, cy = y - S / 2.0F + 0.5F, cz = z - S / 2.0F + 0.5F;
                    int i = index(x, y, z);
                    SOLID[i] = cx * cx + cy * cy + cz * cz <= R * R;
                    float length = Mth.sqrt(cx * cx + cy * cy + cz * cz) + 1.0e-4F;
                    float nx = cx / length, ny = cy / length, nz = cz / length;
                    float lon = (float) Math.atan2(nx, nz);
                    // The clamp keeps asin in range when rounding pushes ny slightly past ±1.
                    float lat = (float) Math.asin(Mth.clamp(ny, -1.0F, 1.0F));
                    float n = hash(x, y, z);

                    // Europa — pale ice crossed by two families of brownish crack lines.
                    float crack = Mth.sin(lon * 3.1F + lat * 4.7F);
                    float crack2 = Mth.sin(lon * 2.3F - lat * 5.3F);
                    // A crack is drawn where either sine is near zero, so the lines follow two
                    // slanted families across longitude and latitude.
                    ALBEDO[1][i] = Math.abs(crack) < 0.16F || Math.abs(crack2) < 0.12F
                            ? 0xA06A4C
                            : (n < 0.2F ? 0xC9B49A : 0xE8E0D2);

                    // Ganymede — grey-brown, with a band of dark terrain.
                    float band = Mth.sin(lon * 1.7F + 0.4F) + 0.6F * Mth.cos(lat * 2.6F);
                    ALBEDO[2][i] = band > 0.75F ? 0x6A6158 : (n < 0.25F ? 0xA89C8C : 0x8E8478);

                    // Callisto — dark, speckled with pale spots.
                    ALBEDO[3][i] = n > 0.86F ? 0xB8B2A8 : (n < 0.3F ? 0x3E3A35 : 0x56504A);
                }
            }
        }
    }

    private GalileanMoons() {
    }

    static void render(Matrix4f pose, double days, float[] sun, float visibility) {
        // Below this visibility nothing is drawn and no GL state is changed.
        if (visibility <= 0.02F) {
            return;
        }
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableDepthTest();
        // Depth writes on and blend off make the moons opaque, so overlapping moons hide each
        // other correctly.
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        for (int k = 1; k < 4; k++) {
            draw(pose, k, days, sun, visibility);
        }
    }

    private static void draw(Matrix4f pose, int k, double days, float[] sun, float visibility) {
        double[] p = IoSky.moon(k, days);
        double distance = Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]);
        float[] dir = IoSky.local(p[0] / distance, p[1] / distance, p[2] / distance);
        // dir[1] is the up component, so moons more than slightly below the horizon are skipped.
        if (dir[1] < -0.05F) {
            return;
        }

        // Orient the voxel frame by the moon's radial direction in Jupiter's plane,
        // the direction along its orbit, and the planet's pole.
        double jx = p[0] + IoSky.ORBIT[0];
        double jy = p[1];
        double radial = Math.sqrt(jx * jx + jy * jy);
        // out is the unit radial direction of (jx, jy) and along is that vector turned 90 degrees,
        // both converted by IoSky.local.
        float[] out = IoSky.local(jx / radial, jy / radial, 0.0);
        float[] along = IoSky.local(-jy / radial, jx / radial, 0.0);
        float[] pole = IoSky.POLE;

        // Darkened while in Jupiter's shadow.
        float[] sunIo = IoSky.ioFrame(sun);
        double towardSun = jx * sunIo[0] + jy * sunIo[1];
        // Shadow test: towardSun projects the position onto the sun direction and offAxis is the
        // perpendicular distance. With jx = -3, jy = 0.5 and the sun along +x, towardSun = -3 and
        // offAxis = 0.5, so the moon is shadowed at 0.04.
        double offAxis = Math.sqrt(Math.max(0.0, jx * jx + jy * jy - towardSun * towardSun));
        float shadowed = towardSun < 0.0 && offAxis < 1.0 ? 0.04F : 1.0F;

        // The 0.2 cap keeps the asin argument small, and the angle is then enlarged 3.5 times.
        float angular = (float) Math.asin(Math.min(0.2, IoSky.RADIUS[k] / IoSky.JUPITER_KM / distance)) * EXAGGERATION;
        // Sized so that R voxels at 100 units span sin(angular) × 100.
        float voxel = 100.0F * Mth.sin(angular) / R;
        // Ramps from 0 at dir[1] = -0.05 to 1 at 0.03.
        float fade = visibility * Mth.clamp((dir[1] + 0.05F) / 0.08F, 0.0F, 1.0F);

        // Voxel x, y and z map onto along, pole and out respectively.
        Vector3f[] axes = {
                new Vector3f(along[0], along[1], along[2]),
                new Vector3f(pole[0], pole[1], pole[2]),
                new Vector3f(out[0], out[1], out[2]),
        };

        Tesselator tess = Tesselator.getInstance();
        BufferBuilder builder = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        Vector3f normal = new Vector3f();
        for (int x = 0; x < S; x++) {
            for (int y = 0; y < S; y++) {
                for (int z = 0; z < S; z++) {
                    int i = index(x, y, z);
                    if (!SOLID[i]) {
                        continue;
                    }
                    int albedo = ALBEDO[k][i];
                    float cx = x - S / 2.0F + 0.5F, cy = y - S / 2.0F + 0.5F, cz = z - S / 2.0F + 0.5F;

                    float length = Mth.sqrt(cx * cx + cy * cy + cz * cz) + 1.0e-4F;
                    normal.set(0.0F).fma(cx / length, axes[0]).fma(cy / length, axes[1]).fma(cz / length, axes[2]);
                    // The voxel's outward normal dotted with the sun, scaled by 1.4 and offset by
                    // 0.1, then clamped and multiplied by the shadow factor.
                    float lit = Mth.clamp((normal.x * sun[0] + normal.y * sun[1] + normal.z * sun[2]) * 1.4F + 0.1F, 0.0F, 1.0F) * shadowed;

                    for (int[] f : FACES) {
                        // Faces touching another solid voxel are hidden and skipped.
                        if (inside(x + f[0], y + f[1], z + f[2])) {
                            continue;
                        }
                        float fx = f[0] * axes[0].x + f[1] * axes[1].x + f[2] * axes[2].x;
                        float fy = f[0] * axes[0].y + f[1] * axes[1].y + f[2] * axes[2].y;
                        float fz = f[0] * axes[0].z + f[1] * axes[1].z + f[2] * axes[2].z;
                        // Faces whose normal points away from the camera at the origin are culled.
                        if (fx * dir[0] + fy * dir[1] + fz * dir[2] > 0.0F) {
                            continue;
                        }
                        float shade = 0.75F + 0.25F * Mth.clamp((fx * sun[0] + fy * sun[1] + fz * sun[2]) * 0.5F + 0.5F, 0.0F, 1.0F);
                        // The 0.015 floor keeps the night side faintly visible before the fade is
                        // applied.
                        float l = (lit * shade + 0.015F) * fade;
                        float r = ((albedo >> 16) & 0xFF) / 255.0F * l;
                        float g = ((albedo >> 8) & 0xFF) / 255.0F * l;
                        float b = (albedo & 0xFF) / 255.0F * l;
                        face(builder, pose, dir, axes, voxel, cx, cy, cz, f, r, g, b);
                    }
                }
            }
        }

        MeshData mesh = builder.build();
        // build gives null when every face was skipped, so nothing is drawn then.
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
    }

    private static boolean inside(int x, int y, int z) {
        // Out-of-grid neighbours count as empty, so faces on the grid boundary are emitted.
        return x >= 0 && y >= 0 && z >= 0 && x < S && y < S && z < S && SOLID[index(x, y, z)];
    }

    private static void face(BufferBuilder builder, Matrix4f pose, float[] dir, Vector3f[] axes, float voxel,
                             float cx, float cy, float cz, int[] f, float r, float g, float b) {
        int axis = f[0] != 0 ? 0 : f[1] != 0 ? 1 : 2;
        float[][] corners = new float[4][3];
        // The corner offsets go round the face in order, which is what a quad needs.
        float[][] uv = {{-0.5F, -0.5F}, {0.5F, -0.5F}, {0.5F, 0.5F}, {-0.5F, 0.5F}};
        for (int k = 0; k < 4; k++) {
            float[] c = corners[k];
            c[0] = cx;
            c[1] = cy;
            c[2] = cz;
            // Pushes the corner half a voxel towards the face's side.
            c[axis] += f[axis] > 0 ? 0.5F : -0.5F;
            c[(axis + 1) % 3] += uv[k][0];
            c[(axis + 2) % 3] += uv[k][1];
        }
        for (float[] c : corners) {
            // Each vertex is the moon's sky point plus the corner rotated through axes and scaled
            // by voxel.
            float px = dir[0] * 100.0F + (axes[0].x * c[0] + axes[1].x * c[1] + axes[2].x * c[2]) * voxel;
            float py = dir[1] * 100.0F + (axes[0].y * c[0] + axes[1].y * c[1] + axes[2].y * c[2]) * voxel;
            float pz = dir[2] * 100.0F + (axes[0].z * c[0] + axes[1].z * c[1] + axes[2].z * c[2]) * voxel;
            builder.addVertex(pose, px, py, pz).setColor(r, g, b, 1.0F);
        }
    }
}
