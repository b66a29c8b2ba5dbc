/*
 * Shades a small square texture on the CPU as a lit, rotating globe and draws it as a quad placed
 * 100 units out along a fixed sky direction. render calls ready, which loads three
 * longitude/latitude maps once or, after a load error, gives up for good. It then reshades the
 * texture through update no more than every 4 game ticks. update visits each texel: inside the
 * unit disc, surface turns the view normal into the tilted globe's frame, samples the day, cloud
 * and night maps and hands them to shade; outside it, halo supplies the glow. Both sets of basis
 * vectors are built once per instance and shared by every texel.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.GaltafenMod;
import com.galtafen.mod.environment.LunarSky;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Our planet, from the surface. A billboard whose texture is shaded on the CPU as a sphere: day/night maps,
 * drifting clouds, ocean glint, a terminator ramp, a limb tint and an atmospheric halo outside the disc.
 */
final class EarthRenderer {
    private static final ResourceLocation TEXTURE = location("dynamic/earth");
    /**
     * The disc spans 2 × RADIUS = 64 of the 80 texels, and the halo reaches HALO = 6 texels beyond
     * it, so 32 + 6 = 38 stays inside the 40-texel half-width.
     */
    private static final int SIZE = 80;
    private static final int RADIUS = 32;
    private static final float HALO = 6f;
    private static final float TILT = 14f * (float) (Math.PI / 180);
    private static final float LEAN = 16f * (float) (Math.PI / 180);
    private static final double SPIN_OFFSET = Math.toRadians(20);
    private static final double CLOUD_DRIFT = 3.2724923474893676e-05;
    // Half-extent of the billboard, sized so the whole texture (disc and halo) fits.
    private static final float QUAD = (float) Math.tan(0.2356194406747818) * 100f * (SIZE / 2f) / RADIUS;

    private final Vector3f forward = new Vector3f(LunarSky.EARTH);
    /**
     * World up with its component along forward removed, then normalized; forward must not be
     * vertical, or nothing is left to normalize.
     */
    private final Vector3f up = new Vector3f(0, 1, 0).sub(new Vector3f(forward).mul(forward.y)).normalize();
    private final Vector3f right = new Vector3f(forward).cross(up);
    /**
     * Tilting by LEAN and TILT keeps the pole unit length: its squared components sum to cos²TILT
     * + sin²TILT = 1.
     */
    private final Vector3f pole = new Vector3f(
            -Mth.sin(LEAN) * Mth.cos(TILT), Mth.cos(LEAN) * Mth.cos(TILT), Mth.sin(TILT));
    /**
     * front is +Z made perpendicular to the pole, and east completes the frame, so east, pole and
     * front give the body-fixed longitude/latitude axes.
     */
    private final Vector3f front = new Vector3f(0, 0, 1).sub(new Vector3f(pole).mul(pole.z)).normalize();
    private final Vector3f east = new Vector3f(pole).cross(front);

    private DynamicTexture texture;
    private Map day, night, clouds;
    /**
     * Set after a failed load so ready stops retrying every frame.
     */
    private boolean failed;
    /**
     * -1 marks "never shaded" and forces the first update.
     */
    private long lastTick = -1;

    private static ResourceLocation location(String path) {
        return ResourceLocation.fromNamespaceAndPath("galtafen", path);
    }

    private record Map(int width, int height, int[] pixels) {
        /**
         * Reads a whole PNG into row-major packed ints, in the same byte order that shade unpacks
         * and pack writes, with red in the low byte.
         */
        static Map load(ResourceManager manager, String name) throws IOException {
            try (InputStream stream = manager.open(location("textures/environment/" + name + ".png"));
                 NativeImage image = NativeImage.read(stream)) {
                int[] pixels = new int[image.getWidth() * image.getHeight()];
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        pixels[y * image.getWidth() + x] = image.getPixelRGBA(x, y);
                    }
                }
                return new Map(image.getWidth(), image.getHeight(), pixels);
            }
        }

        int sample(double lon, double lat) {
            // Longitude -π..π spans the width and latitude runs +π/2 at the top row down to -π/2
            // at the bottom; the -0.5 aligns to texel centres. With width 4 and lon 0, u = 1.5, so
            // texels 1 and 2 blend equally.
            double u = (lon / (Math.PI * 2) + 0.5) * width - 0.5;
            double v = (0.5 - lat / Math.PI) * height - 0.5;
            int x0 = Mth.floor(u);
            int y0 = Mth.floor(v);
            float fu = (float) (u - x0);
            float fv = (float) (v - y0);

            int a = pixel(x0, y0);
            int b = pixel(x0 + 1, y0);
            int c = pixel(x0, y0 + 1);
            int d = pixel(x0 + 1, y0 + 1);
            int result = 0;
            // Bilinear filtering is done separately on each of the four bytes.
            for (int shift = 0; shift < 32; shift += 8) {
                float top = Mth.lerp(fu, (a >>> shift) & 255, (b >>> shift) & 255);
                float bottom = Mth.lerp(fu, (c >>> shift) & 255, (d >>> shift) & 255);
                result |= Math.min(255, Math.round(Mth.lerp(fv, top, bottom))) << shift;
            }
            return result;
        }

        private int pixel(int x, int y) {
            // Longitude wraps with floorMod, because spin and cloud drift push lon far past ±π,
            // while latitude clamps at the poles.
            return pixels[Mth.clamp(y, 0, height - 1) * width + Math.floorMod(x, width)];
        }
    }

    private boolean ready() {
        if (texture != null) {
            return true;
        }
        if (failed) {
            return false;
        }
        try {
            var manager = Minecraft.getInstance().getResourceManager();
            day = Map.load(manager, "earth_day");
            night = Map.load(manager, "earth_night");
            clouds = Map.load(manager, "earth_clouds");
        } catch (IOException e) {
            GaltafenMod.LOGGER.error("Failed to load Earth maps", e);
            failed = true;
            return false;
        }
        // The texture is created only after all three maps load, so a non-null texture means the
        // maps are present.
        texture = new DynamicTexture(SIZE, SIZE, false);
        Minecraft.getInstance().getTextureManager().register(TEXTURE, texture);
        return true;
    }

    void render(Matrix4f pose, ClientLevel level, Vector3f sun, float partialTick) {
        if (!ready()) {
            return;
        }

        // Reshade the texture every 4 ticks, or at once if time jumped backwards.
        long tick = level.getGameTime();
        // The backwards check reshades at once after time is set back, instead of waiting for the
        // difference to reach 4 again.
        if (lastTick < 0 || tick - lastTick >= 4 || tick < lastTick) {
            lastTick = tick;
            update(level, sun, partialTick);
        }

        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, TEXTURE);
        // Premultiplied blending: texel colour is added unscaled, so halo texels with small alpha
        // brighten the sky rather than covering it.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);

        Vector3f center = new Vector3f(forward).mul(100f);
        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        // The top-left corner gets UV (0,0), matching image row 0 as the top of the disc.
        vertex(builder, pose, center, -1, 1, 0, 0);
        vertex(builder, pose, center, 1, 1, 1, 0);
        vertex(builder, pose, center, 1, -1, 1, 1);
        vertex(builder, pose, center, -1, -1, 0, 1);
        BufferUploader.drawWithShader(builder.buildOrThrow());
    }

    private void vertex(BufferBuilder builder, Matrix4f pose, Vector3f center, int x, int y, float u, float v) {
        builder.addVertex(pose, center.x + (right.x * x + up.x * y) * QUAD,
                center.y + (right.y * x + up.y * y) * QUAD,
                center.z + (right.z * x + up.z * y) * QUAD).setUv(u, v);
    }

    private void update(ClientLevel level, Vector3f sun, float partialTick) {
        NativeImage image = texture.getPixels();
        if (image == null) {
            return;
        }

        // Sun direction in the billboard's frame, with z negated so +z points back toward the
        // viewer like the disc normal.
        float sx = sun.dot(right);
        float sy = sun.dot(up);
        float sz = -sun.dot(forward);
        // Blinn half-vector between the sun and the view direction (0,0,1); when the sun is
        // straight behind, the sum is near zero and is left unnormalized.
        Vector3f half = new Vector3f(sx, sy, sz + 1);
        if (half.lengthSquared() > 1.0e-6f) {
            half.normalize();
        }
        // One full turn per 24000 day-time ticks, turning toward decreasing longitude; at day time
        // 6000 the spin is 20° − 90° = −70°.
        double spin = SPIN_OFFSET - (level.getDayTime() + (double) partialTick) / 24000.0 * Math.PI * 2;
        double drift = level.getGameTime() * CLOUD_DRIFT;

        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Texel centre to disc units with y flipped; x = 0 gives (0.5 − 40) / 32 ≈ −1.23,
                // outside the disc, so it goes to halo.
                float nx = (x + 0.5f - SIZE / 2f) / RADIUS;
                float ny = (SIZE / 2f - y - 0.5f) / RADIUS;
                float r2 = nx * nx + ny * ny;
                // Inside the disc, nz = √(1 − r²) is the front-hemisphere height of the sphere's
                // normal.
                int pixel = r2 <= 1
                        ? surface(nx, ny, Mth.sqrt(1 - r2), sx, sy, sz, half, spin, drift)
                        : halo(nx, ny, Mth.sqrt(r2), sx, sy, sz);
                image.setPixelRGBA(x, y, pixel);
            }
        }
        texture.upload();
    }

    private int surface(float nx, float ny, float nz,
                        float sx, float sy, float sz, Vector3f half, double spin, double drift) {
        float bx = nx * east.x + ny * east.y + nz * east.z;
        float by = nx * pole.x + ny * pole.y + nz * pole.z;
        float bz = nx * front.x + ny * front.y + nz * front.z;
        // Clamped because rounding can push by slightly past ±1, where asin gives NaN.
        double lat = Math.asin(Mth.clamp(by, -1, 1));
        double lon = Math.atan2(bx, bz) + spin;

        // Only the cloud map's alpha byte is used, scaled so cloud cover reaches at most 0.8.
        return shade(day.sample(lon, lat), (clouds.sample(lon - drift, lat) >>> 24) / 255f * 0.8f,
                night.sample(lon, lat), nx, ny, nz, sx, sy, sz, half);
    }

    /**
     * Lighting for one point on the disc, from its ground colour, cloud cover and city-light samples.
     */
    static int shade(int ground, float cloud, int city,
                     float nx, float ny, float nz,
                     float sx, float sy, float sz, Vector3f half) {
        float r = (ground & 255) / 255f;
        float g = (ground >> 8 & 255) / 255f;
        float b = (ground >> 16 & 255) / 255f;
        // Counts as water when blue beats red by more than 0.2 and also beats green; this enables
        // the glint below.
        boolean water = b > r + 0.2f && b > g;

        r = Mth.lerp(cloud, r, 0.95f);
        g = Mth.lerp(cloud, g, 0.96f);
        b = Mth.lerp(cloud, b, 0.98f);

        float light = nx * sx + ny * sy + nz * sz;
        // lit runs from 0 at light −0.05 to 1 at 0.20. dusk peaks at 0.45 where light is 0.05, for
        // example red × 1.27 and blue × 0.80, and drops to zero 0.11 away.
        float lit = smoothstep(-0.05f, 0.20f, light);
        float dusk = Mth.clamp(1 - Math.abs(light - 0.05f) / 0.11f, 0, 1) * 0.45f;
        r *= 1 + dusk * 0.6f;
        g *= 1 - dusk * 0.1f;
        b *= 1 - dusk * 0.45f;

        // Zero at the disc centre (nz = 1), rising to a 0.6 blend toward pale blue at the edge.
        float limb = (float) Math.pow(1 - nz, 2.5) * 0.6f;
        r = Mth.lerp(limb, r, 0.5f);
        g = Mth.lerp(limb, g, 0.72f);
        b = Mth.lerp(limb, b, 1.0f);

        // Power 60 keeps the highlight tight, and it shows only on sunlit, mostly clear water.
        if (water && cloud < 0.3f && light > 0) {
            float glint = (float) Math.pow(Math.max(0, nx * half.x + ny * half.y + nz * half.z), 60) * 0.9f;
            r += glint;
            g += glint * 0.95f;
            b += glint * 0.85f;
        }

        // Clouds dim city light by up to 75%; weighting by 1 − lit keeps city light and the faint
        // blue floor on the night side only.
        float dark = 1 - cloud * 0.75f;
        float cr = 0.012f + (city & 255) / 255f * dark;
        float cg = 0.018f + (city >> 8 & 255) / 255f * dark;
        float cb = 0.040f + (city >> 16 & 255) / 255f * dark;
        return pack(r * lit + cr * (1 - lit), g * lit + cg * (1 - lit), b * lit + cb * (1 - lit), 1);
    }

    private int halo(float nx, float ny, float distance, float sx, float sy, float sz) {
        // t is 0 at the disc edge and 1 at HALO texels out; at distance 1.1, t = 0.1 × 32 / 6 ≈
        // 0.53.
        float t = (distance - 1) * RADIUS / HALO;
        if (t >= 1) {
            return 0;
        }
        // The sun's in-plane component along this texel's outward direction, so the glow leans to
        // the sunlit side.
        float rim = (nx * sx + ny * sy) / distance;
        float glow = Mth.clamp(rim * 1.1f + 0.1f, 0, 1) * (1 - t) * (1 - t) * 0.85f;
        // The ring appears only when −sz, the sun's alignment with the view direction, passes
        // about 0.958, which is when the planet is backlit.
        float ring = smoothstep(0.958f, 0.99f, -sz) * (float) Math.pow(1 - t, 2.4) * 1.3f;
        float alpha = Math.max(glow, ring) * 0.3f;
        if (alpha <= 0) {
            return 0;
        }
        return pack(glow * 0.45f + ring, glow * 0.68f + ring * 0.42f, glow + ring * 0.16f,
                Math.max(alpha, 1 / 255f));
    }

    private static float smoothstep(float edge0, float edge1, float x) {
        // Hermite ease from 0 to 1 between the edges; edge0 and edge1 must differ or the division
        // fails.
        float t = Mth.clamp((x - edge0) / (edge1 - edge0), 0, 1);
        return t * t * (3 - 2 * t);
    }

    private static int pack(float r, float g, float b, float a) {
        int R = (int) (Mth.clamp(r, 0, 1) * 255);
        int G = (int) (Mth.clamp(g, 0, 1) * 255);
        int B = (int) (Mth.clamp(b, 0, 1) * 255);
        // Alpha rounds up, so any positive alpha gives a non-zero byte, while the colours
        // truncate.
        int A = (int) Math.ceil(Mth.clamp(a, 0, 1) * 255);
        // ABGR in DynamicTexture's little-endian memory order.
        return A << 24 | B << 16 | G << 8 | R;
    }
}
