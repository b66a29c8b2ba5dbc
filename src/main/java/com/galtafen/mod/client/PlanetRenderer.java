/*
 * Draws the celestial bodies of the current dimension and supplies the colour functions used to
 * paint their surfaces. render sorts the bodies farthest first and shrinks any body beyond a far
 * limit toward the camera without changing its apparent size. It then hands each body to drawBody,
 * which keeps one VoxelPlanet per body id in VOXELS, re-meshes it at most every UPDATE_TICKS ticks
 * and draws it. Saturn's rings, Io's flux ring and additive halos for Earth and the stars are
 * drawn after it. The procedural Moon, the crater field and the Equirect map sampler with its MAPS
 * cache are colour sources for that meshing. Both caches are filled lazily and are never cleared
 * here.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.GaltafenMod;
import com.galtafen.mod.megastructure.ClientMegastructures;
import com.galtafen.mod.megastructure.Megastructure;
import com.galtafen.mod.space.CelestialBody;
import com.mojang.blaze3d.platform.GlConst;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Draws every celestial body in the current dimension as a voxel mesh: a sphere with its surface
 * colour, crater marks on the Moon, a ringed Saturn, and glow halos for Earth and the stars. Each
 * body is lit from the direction of its nearest star.
 */
public final class PlanetRenderer {
    /**
     * Quads around each halo ring; 96 segments make each one span 2π/96 = 3.75 degrees.
     */
    private static final int HALO_SEGMENTS = 96;

    /** Ticks between CPU meshing passes. */
    private static final int UPDATE_TICKS = 4;

    /** Saturn's axial tilt, so the rings present their face to the camera instead of a sliver. */
    private static final float SATURN_TILT = (float) Math.toRadians(26.7);

    /** Planet spin in radians per tick. */
    private static final double SPIN = 0.0002617993877991494;

    /** Cloud-carrier drift per tick. */
    private static final double CLOUD_DRIFT = 3.2724923474893676e-05;

    private PlanetRenderer() {}

    /**
     * A colour function of a point on the unit sphere; albedo treats its result as ARGB before
     * swapping it to ABGR.
     */
    private interface Surface {
        int color(float x, float y, float z);
    }

    /**
     * One voxel mesh per body path id, created on the first drawBody call for that id and kept
     * with its lastTick.
     */
    private static final Map<String, VoxelPlanet> VOXELS = new HashMap<>();

    /**
     * Equirectangular image with row-major pixels as returned by getPixelRGBA. sample maps
     * longitude [-π, π] to u in [0, 1], and latitude π/2 to the top row. For example lon = 0, lat
     * = 0 on a 256-wide map gives x = 127.5, an even blend of columns 127 and 128.
     */
    record Equirect(int width, int height, int[] pixels) {
        int sample(double lon, double lat) {
            double u = lon / (Math.PI * 2.0) + 0.5;
            double v = 0.5 - lat / Math.PI;
            double x = u * width - 0.5;
            double y = v * height - 0.5;
            int x0 = Mth.floor(x);
            int y0 = Mth.floor(y);
            float fx = (float) (x - x0);
            float fy = (float) (y - y0);
            int a = pixel(x0, y0);
            int b = pixel(x0 + 1, y0);
            int c = pixel(x0, y0 + 1);
            int d = pixel(x0 + 1, y0 + 1);
            int out = 0;
            // Each of the four 8-bit channels is interpolated on its own so that values never
            // carry between bytes; min(255) guards against rounding past a byte.
            for (int shift = 0; shift < 32; shift += 8) {
                float top = Mth.lerp(fx, a >>> shift & 255, b >>> shift & 255);
                float bottom = Mth.lerp(fx, c >>> shift & 255, d >>> shift & 255);
                out |= Math.min(255, Math.round(Mth.lerp(fy, top, bottom))) << shift;
            }
            return out;
        }

        /**
         * Longitude is circular, so x wraps across the seam; latitude does not wrap, so y is
         * clamped at the poles.
         */
        private int pixel(int x, int y) {
            x = Math.floorMod(x, width);
            y = Mth.clamp(y, 0, height - 1);
            return pixels[y * width + x];
        }
    }

    /**
     * HashMap.computeIfAbsent stores nothing when the loader returns null, so a missing map is
     * tried again, and logged again, on every call.
     */
    private static final Map<String, Equirect> MAPS = new HashMap<>();

    private static ResourceLocation location(String path) {
        return ResourceLocation.fromNamespaceAndPath("galtafen", path);
    }

    /**
     * Loads galtafen:textures/environment/<name>.png once and copies its pixels into an Equirect;
     * an IOException is logged and gives null.
     */
    @Nullable
    static Equirect map(String name) {
        return MAPS.computeIfAbsent(name, key -> {
            ResourceManager manager = Minecraft.getInstance().getResourceManager();
            try (InputStream stream = manager.open(location("textures/environment/" + key + ".png"));
                    NativeImage image = NativeImage.read(stream)) {
                int[] pixels = new int[image.getWidth() * image.getHeight()];
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        pixels[y * image.getWidth() + x] = image.getPixelRGBA(x, y);
                    }
                }
                return new Equirect(image.getWidth(), image.getHeight(), pixels);
            } catch (IOException e) {
                GaltafenMod.LOGGER.warn("Planet map {} missing: {}", key, e.getMessage());
                return null;
            }
        });
    }

    /**
     * The Moon uses the procedural surface and every other id reads UniverseMap by longitude and
     * latitude. Either result is swapped to ABGR byte order.
     */
    static int albedo(String id, float x, float y, float z) {
        Surface surface = id.equals("moon") ? PlanetRenderer::moon : fallback(id);
        return abgr(surface.color(x, y, z));
    }

    /**
     * Swaps the red and blue bytes and keeps alpha and green, so 0xFF112233 becomes 0xFF332211.
     */
    private static int abgr(int argb) {
        return (argb & 0xff00ff00) | ((argb & 255) << 16) | ((argb >> 16) & 255);
    }

    /**
     * Clamps each channel to [0, 1] and truncates after scaling by 255, so 1.0 gives 255 and 0.5
     * gives 127.
     */
    private static int argb(float a, float r, float g, float b) {
        return (int) (Mth.clamp(a, 0f, 1f) * 255) << 24 | (int) (Mth.clamp(r, 0f, 1f) * 255) << 16
                | (int) (Mth.clamp(g, 0f, 1f) * 255) << 8 | (int) (Mth.clamp(b, 0f, 1f) * 255);
    }

    /** The Moon's colour with an extra fine crater field applied on top. */
    static int moonDetail(float x, float y, float z) {
        // Adds a third, finer crater layer at scale 30 over the two layers in moon, and returns
        // ABGR where moon returns ARGB.
        int base = moon(x, y, z);
        float crater = craters(x, y, z, 30f, .34f);
        return abgr(argb(1f, ((base >> 16) & 255) / 255f * crater, ((base >> 8) & 255) / 255f * crater, (base & 255) / 255f * crater));
    }

    /**
     * A low-frequency fbm, smoothstepped between .52 and .62, marks the dark maria. Highland
     * brightness stays within .6 ± .11 because fbm lies in [0, 1]. Two crater layers then multiply
     * the blended colour.
     */
    private static int moon(float x, float y, float z) {
        float mare = smooth(.52f, .62f, fbm(x * 1.7f + 11, y * 1.7f, z * 1.7f, 4));
        float highland = .6f + (fbm(x * 5f, y * 5f, z * 5f, 4) - .5f) * .22f;
        float r = Mth.lerp(mare, highland * 1.02f, highland * .58f);
        float g = Mth.lerp(mare, highland * 1.0f, highland * .58f);
        float b = Mth.lerp(mare, highland * .96f, highland * .60f);
        float crater = craters(x, y, z, 7f, .42f) * craters(x, y, z, 16f, .36f);
        return argb(1f, r * crater, g * crater, b * crater);
    }

    /**
     * The point is scaled into a lattice of unit cells. About 55% of cells hold a crater, jittered
     * within the cell, with a radius of size times .35 to 1.0. Only the 27 neighbouring cells are
     * checked: even at size .42 a crater reaches at most .57 of a cell including its rim.
     */
    private static float craters(float x, float y, float z, float scale, float size) {
        float sx = x * scale, sy = y * scale, sz = z * scale;
        int cx = Mth.floor(sx), cy = Mth.floor(sy), cz = Mth.floor(sz);
        float crater = 1f;
        for (int ox = -1; ox <= 1; ox++) {
            for (int oy = -1; oy <= 1; oy++) {
                for (int oz = -1; oz <= 1; oz++) {
                    int hx = cx + ox, hy = cy + oy, hz = cz + oz;
                    if (hash(hx, hy, hz, 7) > .55f) {
                        continue;
                    }
                    float px = hx + hash(hx, hy, hz, 1) - sx;
                    float py = hy + hash(hx, hy, hz, 2) - sy;
                    float pz = hz + hash(hx, hy, hz, 3) - sz;
                    float radius = size * (.35f + hash(hx, hy, hz, 4) * .65f);
                    float d = Mth.sqrt(px * px + py * py + pz * pz) / radius;
                    // Inside the bowl brightness falls to .72 at the centre and rises back to 1 at
                    // the edge. Between d = 1 and 1.35 a raised rim brightens by up to 22%,
                    // peaking at d = 1.12 and returning to 1 at d = 1.35. Overlapping craters
                    // compound by multiplication.
                    if (d < 1f) {
                        crater *= .72f + .28f * d * d;
                    } else if (d < 1.35f) {
                        crater *= 1f + .22f * (1f - Math.abs(d - 1.12f) / .23f);
                    }
                }
            }
        }
        return crater;
    }

    /**
     * Hermite smoothstep; with edges .52 and .62, a value of .57 gives t = .5 and a result of .5.
     */
    private static float smooth(float edge0, float edge1, float value) {
        float t = Mth.clamp((value - edge0) / (edge1 - edge0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /**
     * Integer mixing that relies on Java's wrapping int overflow. The low 24 bits, divided by 2^24
     * − 1, give a value in [0, 1]. Different seeds give independent values for the same cell.
     */
    private static float hash(int x, int y, int z, int seed) {
        int n = x * 374761393 + y * 668265263 + z * 1274126177 + seed * 1442695041;
        n = (n ^ (n >>> 13)) * 1274126177;
        n ^= n >>> 16;
        return (n & 16777215) / 16777215f;
    }

    /**
     * Value noise: the eight corner hashes are blended trilinearly with smoothstep weights, so the
     * result stays in [0, 1].
     */
    private static float noise(float x, float y, float z) {
        int x0 = Mth.floor(x), y0 = Mth.floor(y), z0 = Mth.floor(z);
        x -= x0; y -= y0; z -= z0;
        x = x * x * (3 - 2 * x); y = y * y * (3 - 2 * y); z = z * z * (3 - 2 * z);
        float a = Mth.lerp(x, hash(x0, y0, z0, 0), hash(x0 + 1, y0, z0, 0));
        float b = Mth.lerp(x, hash(x0, y0 + 1, z0, 0), hash(x0 + 1, y0 + 1, z0, 0));
        float c = Mth.lerp(x, hash(x0, y0, z0 + 1, 0), hash(x0 + 1, y0, z0 + 1, 0));
        float d = Mth.lerp(x, hash(x0, y0 + 1, z0 + 1, 0), hash(x0 + 1, y0 + 1, z0 + 1, 0));
        return Mth.lerp(z, Mth.lerp(y, a, b), Mth.lerp(y, c, d));
    }

    /**
     * Each octave raises the frequency by 2.03 and halves the amplitude. Dividing by the summed
     * amplitudes (.9375 for four octaves) keeps the result in [0, 1].
     */
    private static float fbm(float x, float y, float z, int octaves) {
        float sum = 0f, amplitude = .5f, total = 0f;
        for (int i = 0; i < octaves; i++) {
            sum += noise(x, y, z) * amplitude;
            total += amplitude;
            x *= 2.03f; y *= 2.03f; z *= 2.03f; amplitude *= .5f;
        }
        return sum / total;
    }

    private static Surface fallback(String id) {
        // The clamp keeps asin from returning NaN when y drifts slightly past ±1.
        return (x, y, z) -> UniverseMap.surfaceColor(id, (float) Math.atan2(x, z), (float) Math.asin(Mth.clamp(y, -1f, 1f)));
    }

    /** Draws the dimension's bodies from farthest to nearest, then clears the depth buffer and
        restores the depth mask, blend and cull state for whatever is drawn next. */
    public static void render(ClientLevel level, PoseStack poseStack, Matrix4f projection, Camera camera, float partialTick) {
        Vec3 eye = camera.getPosition();
        // Bodies beyond 40% of the renderer's far depth are pulled inside it so they are not
        // clipped.
        double far = Minecraft.getInstance().gameRenderer.getDepthFar() * .4;
        List<Holder.Reference<CelestialBody>> bodies = new ArrayList<>(CelestialBody.in(level.registryAccess(), level.dimension()));
        // Farthest first, so the halos, which do not write depth, are overdrawn by nearer bodies.
        bodies.sort(Comparator.<Holder.Reference<CelestialBody>>comparingDouble(body -> body.value().position().distanceToSqr(eye)).reversed());
        long tick = level.getGameTime();
        float spin = spin(tick, partialTick);
        for (Holder.Reference<CelestialBody> body : bodies) {
            // The nearest star is looked up in the full list for each body, so each body is lit
            // from its own star.
            Vector3fc sun = sunDirection(CelestialBody.nearestStar(bodies, body.value().position()), body.value().position());
            Vec3 delta = body.value().position().subtract(eye);
            double distance = delta.length();
            float radius = (float) body.value().radius();
            if (distance <= radius) {
                continue; // camera is inside the body
            }
            // Translation and size shrink by the same factor, which keeps the apparent size. With
            // far = 400 and distance = 1000, scale = .4 puts the body 400 away at 40% size.
            float scale = distance > far ? (float) (far / distance) : 1f;
            poseStack.pushPose();
            poseStack.translate(delta.x * scale, delta.y * scale, delta.z * scale);
            poseStack.scale(scale, scale, scale);
            drawBody(body, poseStack, projection, delta.normalize(), distance, radius, sun, tick, spin);
            poseStack.popPose();
        }
        // The depth clear lets later world geometry draw over the bodies.
        RenderSystem.depthMask(true);
        RenderSystem.clear(GlConst.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
    }

    static void drawBody(Holder.Reference<CelestialBody> body, PoseStack poseStack, Matrix4f projection, Vec3 view, double distance, float radius, Vector3fc localSun, long tick, float spin) {
        String id = body.key().location().getPath();
        boolean star = CelestialBody.star(body);
        boolean saturn = body.is(CelestialBody.SATURN);
        // Saturn's mesh is drawn in a tilted frame, so its sun direction is rotated into that
        // frame to keep the lighting consistent.
        Vector3fc sun = saturn ? new Vector3f(localSun).rotateX(-SATURN_TILT) : localSun;
        Matrix4f pose = poseStack.last().pose();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        VoxelPlanet planet = VOXELS.computeIfAbsent(id, VoxelPlanet::new);
        // Rebuild on first use, every few ticks, or when game time jumps backwards
        if (planet.lastTick < 0 || tick - planet.lastTick >= UPDATE_TICKS || tick < planet.lastTick) {
            planet.lastTick = tick;
            planet.update(tick, spin, sun, tick * CLOUD_DRIFT);
        }
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        poseStack.pushPose();
        if (saturn) {
            poseStack.mulPose(Axis.XP.rotation(SATURN_TILT));
        }
        poseStack.mulPose(Axis.YP.rotation(spin));
        // Converts the mesh's own radius units to the body's radius.
        float voxel = radius / VoxelPlanet.RADIUS;
        poseStack.scale(voxel, voxel, voxel);
        planet.draw(poseStack.last().pose(), projection);
        if (saturn) {
            VoxelRing.drawSaturn(poseStack.last().pose(), projection, sun.y());
        }
        if (id.equals("io")) {
            int shown = ClientMegastructures.shownStage(Megastructure.IO_FLUX_RING);
            // shownStage returns -1 when no stage of the ring is to be drawn.
            if (shown != -1) {
                FluxRingModel.draw(poseStack.last().pose(), projection, shown, Megastructure.IO_FLUX_RING.stages());
            }
        }
        poseStack.popPose();
        // Halos are blended additively and must not write depth.
        RenderSystem.depthMask(false);
        if (id.equals("earth")) {
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.disableCull();
            // Halos use the pose captured before the tilt and spin because they face the camera.
            // Earth's halo is dimmed away from its sun; star halos pass null and stay at full
            // brightness.
            halo(pose, view, distance, radius, 0x7fb2ff, localSun, 1.07f, .6f);
        } else if (star) {
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.disableCull();
            boolean red = id.equals("proxima") || id.equals("trappist_1");
            boolean orange = id.equals("alpha_centauri_b");
            halo(pose, view, distance, radius, red ? 0xff6040 : orange ? 0xffa860 : 0xffc870, null, 1.5f, .85f);
            // Stars get two layers: a bright one reaching 1.5× the rim and a fainter one reaching
            // 3.2×.
            halo(pose, view, distance, radius, red ? 0xe03018 : orange ? 0xff7a30 : 0xff9a40, null, 3.2f, .35f);
        }
    }

    /**
     * SPIN × 24000 = 2π, so a body turns once every 24000 ticks; CLOUD_DRIFT is an eighth of that
     * rate. The modulo is taken in double before the cast so that float precision holds at large
     * tick counts.
     */
    static float spin(long tick, float partialTick) {
        return (float) (((double) tick + partialTick) * SPIN % (Math.PI * 2.0));
    }

    /**
     * With no star, or a star within 1 unit such as the body itself, the fixed sky direction is
     * used. Otherwise the result is the unit vector from the body to the star.
     */
    static Vector3fc sunDirection(@Nullable Vec3 sun, Vec3 from) {
        if (sun == null) {
            return SpaceSkyEffects.SUN_DIRECTION;
        }
        Vec3 delta = sun.subtract(from);
        return delta.lengthSqr() < 1.0 ? SpaceSkyEffects.SUN_DIRECTION
                : new Vector3f((float) delta.x, (float) delta.y, (float) delta.z).normalize();
    }

    /**
     * A rim point facing the sun saturates at 1 (1.28 before the clamp). A point at right angles
     * gives .08, and one facing away gives .03.
     */
    private static float light(@Nullable Vector3fc sun, float x, float y, float z) {
        // The small floor keeps the unlit side of the rim faintly visible instead of pitch black
        return sun == null ? 1f : Mth.clamp(sun.dot(x, y, z) * 1.2f + .08f, .03f, 1f);
    }

    /** Additive glow ring around a body's visible limb, fading from the rim outwards and, when a
        sun is given, dimmed on the side facing away from it. */
    private static void halo(Matrix4f pose, Vec3 view, double distance, float radius, int rgb, @Nullable Vector3fc sun, float outer, float peak) {
        // front points from the camera to the body centre, which is the pose origin. across and up
        // complete a basis perpendicular to it; X replaces Y as the helper axis when front is
        // nearly vertical, where the cross product would degenerate.
        Vector3f front = new Vector3f((float) view.x, (float) view.y, (float) view.z);
        Vector3f across = new Vector3f(front).cross(Math.abs(front.y) < .9f ? new Vector3f(0, 1, 0) : new Vector3f(1, 0, 0)).normalize();
        Vector3f up = new Vector3f(across).cross(front).normalize();
        // The visible silhouette is the circle of tangent points: radius r·sqrt(1 − (r/d)²),
        // centred r²/d toward the camera. For r = 1 and d = 2 that is .866, offset .5.
        float fraction = (float) (radius / distance);
        float edge = radius * Mth.sqrt(Math.max(0f, 1f - fraction * fraction));
        Vector3f center = new Vector3f(front).mul(-radius * fraction);
        // The inner edge sits just inside the silhouette so that no gap shows between body and
        // halo.
        float discRadius = edge * 0.995f;
        float haloRadius = edge * outer;
        float cr = (rgb >> 16 & 255) / 255f, cg = (rgb >> 8 & 255) / 255f, cb = (rgb & 255) / 255f;
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        for (int i = 0; i < HALO_SEGMENTS; i++) {
            float t0 = 6.2831855f * i / HALO_SEGMENTS;
            float t1 = 6.2831855f * (i + 1) / HALO_SEGMENTS;
            Vector3f d0 = new Vector3f(across).mul(Mth.cos(t0)).add(new Vector3f(up).mul(Mth.sin(t0)));
            Vector3f d1 = new Vector3f(across).mul(Mth.cos(t1)).add(new Vector3f(up).mul(Mth.sin(t1)));
            float lit0 = light(sun, d0.x, d0.y, d0.z);
            float lit1 = light(sun, d1.x, d1.y, d1.z);
            // Each quad runs inner, outer, outer, inner, with alpha peak × light at the disc and 0
            // at the outer radius, giving a fade outward.
            ring(buffer, pose, center, d0, discRadius, cr, cg, cb, peak * lit0);
            ring(buffer, pose, center, d0, haloRadius, cr, cg, cb, 0f);
            ring(buffer, pose, center, d1, haloRadius, cr, cg, cb, 0f);
            ring(buffer, pose, center, d1, discRadius, cr, cg, cb, peak * lit1);
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    /**
     * Emits one vertex at center + dir × distance with the given colour and alpha.
     */
    private static void ring(BufferBuilder buffer, Matrix4f pose, Vector3f center, Vector3f dir, float distance, float cr, float cg, float cb, float alpha) {
        buffer.addVertex(pose, center.x + dir.x * distance, center.y + dir.y * distance, center.z + dir.z * distance).setColor(cr, cg, cb, alpha);
    }

}
