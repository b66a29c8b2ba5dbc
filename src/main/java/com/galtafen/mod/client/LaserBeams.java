package com.galtafen.mod.client;

import com.galtafen.mod.weapon.LaserFireMode;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4fStack;
import org.joml.Vector3f;

/** Client-side visuals of laser bolts:
 *   SINGLE / AUTO / SCATTER — glowing streak with a bright core and an impact bloom
 *   ARC                     — displaced lightning, re-randomized every tick
 *   BEAM                    — pulsing width, no muzzle flash
 *   CHARGED                 — the bolt thickens with power and spawns pulse rings
 *                             travelling muzzle→impact
 * Grenade tracers and explosion bursts share the same queue.
 *
 * <p>Bolts are drawn as camera-facing ribbons with vertices relative to the camera,
 * and every segment is split into chunks of at most 6 blocks.
 * Rendered after particles with depth test on and additive blending. */
@EventBusSubscriber(value = Dist.CLIENT, modid = "galtafen")
public final class LaserBeams {
    private static final int MAX_BEAMS = 192;
    private static final int RING_SEGMENTS = 16;
    private static final int DISC_SEGMENTS = 8;
    private static final int MAX_RINGS = 64;
    /** Most ribbon chunks drawn for a single polyline. */
    private static final int MAX_CHUNKS = 48;
    private static final double CHUNK = 6;

    // ---- per-bolt geometry shape ----
    /** Smallest distance between pulse rings; longer bolts spread their
     *  {@link #MAX_RINGS} rings further apart. */
    private static final double RING_SPACING = 1.6;
    /** Distance from the muzzle of the first pulse ring. */
    private static final double RING_START = 1.2;
    private static final double RING_SPEED = 16;
    /** Trail thins over this many blocks from the muzzle. */
    private static final double TAPER = 1.5;
    private static final int SHOT = 0, TRAIL = 1, BURST = 2;
    private static final float RING_LIFE = 8, FLASH_LIFE = 3, CHARGED_LIFE = 10,
            TRAIL_LIFE = 8, BURST_LIFE = 12;
    /**
     * Both tables hold RING_SEGMENTS + 1 entries so index i + 1 (or i + step) at the last slice
     * reaches the same angle as index 0 without a modulo.
     */
    private static final float[] COS = new float[RING_SEGMENTS + 1];
    private static final float[] SIN = new float[RING_SEGMENTS + 1];
    static {
        for (int i = 0; i <= RING_SEGMENTS; i++) {
            COS[i] = Mth.cos(i * Mth.TWO_PI / RING_SEGMENTS);
            SIN[i] = Mth.sin(i * Mth.TWO_PI / RING_SEGMENTS);
        }
    }

    /**
     * Oldest entries sit at the head, so trimming from the front drops the bolt that would fade
     * first.
     */
    private static final Deque<Beam> BEAMS = new ArrayDeque<>();

    private LaserBeams() {}

    public static void add(net.minecraft.world.phys.Vec3 muzzle, List<net.minecraft.world.phys.Vec3> path,
            LaserFireMode mode, float power, long gameTime) {
        // An empty path adds nothing, so every SHOT keeps at least two points, which jagged and
        // rings rely on.
        if (path.isEmpty()) return;
        net.minecraft.world.phys.Vec3[] points = new net.minecraft.world.phys.Vec3[path.size() + 1];
        points[0] = muzzle;
        double length = 0;
        for (int i = 0; i < path.size(); i++) {
            points[i + 1] = path.get(i);
            length += points[i].distanceTo(points[i + 1]);
        }
        int[] rgb = mode.color().getRgbCode();
        BEAMS.addLast(new Beam(points, length, mode, power, gameTime,
                rgb[0] / 255f, rgb[1] / 255f, rgb[2] / 255f, SHOT));
        // The queue is capped at MAX_BEAMS; the oldest effect is dropped to make room.
        if (BEAMS.size() > MAX_BEAMS) BEAMS.pollFirst();
    }

    /** Grenade tracer: a short dull-ember streak from the launcher to the round. */
    public static void trail(net.minecraft.world.phys.Vec3 from, net.minecraft.world.phys.Vec3 to, long gameTime) {
        BEAMS.addLast(new Beam(new net.minecraft.world.phys.Vec3[]{from, to},
                from.distanceTo(to), LaserFireMode.GRENADE, 1f, gameTime, 1f, 0.35f, 0.12f, TRAIL));
        if (BEAMS.size() > MAX_BEAMS) BEAMS.pollFirst();
    }

    /** Explosion flash: expanding fireball + shockwave rings. */
    public static void burst(net.minecraft.world.phys.Vec3 at, long gameTime) {
        // Two identical points and zero length: draw sends BURST to burst before anything treats
        // the points as a path.
        BEAMS.addLast(new Beam(new net.minecraft.world.phys.Vec3[]{at, at},
                0, LaserFireMode.GRENADE, 1f, gameTime, 1f, 0.4f, 0.15f, BURST));
        if (BEAMS.size() > MAX_BEAMS) BEAMS.pollFirst();
    }

    private static float beamLife(LaserFireMode mode) {
        return switch (mode) {
            case SINGLE -> 6;
            case CHARGED -> CHARGED_LIFE;
            case ARC -> 5;
            case BEAM -> 2.5f;
            default -> 4;
        };
    }

    private static double ringSpacing(Beam b) {
        // Example: a 50-block bolt gives (50 - 1.2) / 64 ≈ 0.76, so the 1.6 floor wins; a
        // 200-block bolt gives about 3.1.
        return Math.max(RING_SPACING, (b.length - RING_START) / MAX_RINGS);
    }

    private static float life(Beam b) {
        if (b.kind == TRAIL) return TRAIL_LIFE;
        if (b.kind == BURST) return BURST_LIFE;
        if (b.mode != LaserFireMode.CHARGED) return beamLife(b.mode);
        // every pulse ring must get to spawn before its bolt fades
        double reach = Math.min(b.length, RING_START + ringSpacing(b) * MAX_RINGS);
        // Example: a 40-block CHARGED bolt reaches 40, so its last ring spawns at 2.5 ticks and
        // lives 8, giving 10.5 ticks, more than CHARGED_LIFE.
        return Math.max(CHARGED_LIFE, (float) (reach / RING_SPEED) + RING_LIFE);
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || BEAMS.isEmpty()) return;
        ClientLevel level = Minecraft.getInstance().level;
        // With no level loaded, queued effects are discarded so they cannot reappear in the next
        // world.
        if (level == null) { BEAMS.clear(); return; }

        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        double now = level.getGameTime() + (double) partial;
        // Entries stamped more than a tick ahead of the level clock are dropped as well, so a
        // clock that went backwards cannot keep them alive.
        BEAMS.removeIf(b -> now - b.time > life(b) || now < b.time - 1);
        if (BEAMS.isEmpty()) return;

        Camera cam = event.getCamera();
        net.minecraft.world.phys.Vec3 eye = cam.getPosition();
        BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // camera basis: the screen axes, used to face discs toward the viewer
        Vector3f left = cam.getLeftVector();
        Vector3f up = cam.getUpVector();
        for (Beam b : BEAMS) {
            // Age is clamped at 0 because an entry may be stamped up to one tick ahead of now.
            draw(buf, b, (float) Math.max(0, now - b.time), eye, left, up);
        }
        MeshData mesh = buf.build();
        // build yields null when nothing was written (for example, every entry fully faded); GL
        // state is left untouched then.
        if (mesh == null) return;

        // vertices are already camera-relative; only the view rotation is applied
        Matrix4fStack mv = RenderSystem.getModelViewStack();
        // Push, reset and pop must stay paired; the stack is shared with the rest of the frame.
        mv.pushMatrix();
        mv.identity();
        mv.mul(event.getModelViewMatrix());
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE); // additive
        RenderSystem.enableDepthTest(); // terrain hides a glow that is behind it
        RenderSystem.disableCull();
        // Depth writes are off so overlapping additive glows do not hide one another; they are
        // restored right after the draw.
        RenderSystem.depthMask(false);
        BufferUploader.drawWithShader(mesh);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        mv.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    private static void draw(BufferBuilder buf, Beam b, float age,
            net.minecraft.world.phys.Vec3 eye, Vector3f left, Vector3f up) {
        if (b.kind == TRAIL) { trail(buf, b, age, eye); return; }
        if (b.kind == BURST) { burst(buf, b, age, eye, left, up); return; }
        LaserFireMode mode = b.mode;
        float p = b.power;
        // This uses beamLife, not life, so a CHARGED bolt body fades at CHARGED_LIFE while its
        // rings may keep running longer.
        float fade = 1f - age / beamLife(mode);
        if (fade > 0) {
            float outerWidth, coreWidth;
            switch (mode) {
                case SINGLE -> { outerWidth = 0.10f; coreWidth = 0.030f; }
                case CHARGED -> { outerWidth = 0.10f + 0.16f * p; coreWidth = 0.030f + 0.05f * p; }
                case ARC -> { outerWidth = 0.07f; coreWidth = 0.020f; }
                case AUTO -> { outerWidth = 0.07f; coreWidth = 0.022f; }
                case SCATTER -> { outerWidth = 0.06f; coreWidth = 0.018f; }
                default -> { outerWidth = 0.08f; coreWidth = 0.030f; } // BEAM
            }
            // The square root keeps the width up early: fade 0.25 still gives half width.
            float width = Mth.sqrt(fade);
            // The pulse multiplier swings between 0.7 and 1.0; adding b.time puts separate bolts
            // out of phase.
            if (mode == LaserFireMode.BEAM) width *= 0.85f + 0.15f * Mth.sin(age * 3f + b.time);
            float coreWhite = mode == LaserFireMode.CHARGED ? 0.6f + 0.4f * p : 0.7f;
            // Pulls the colour toward white; with coreWhite 0.7, a channel of 0.2 becomes 0.76.
            float cr = Mth.lerp(coreWhite, b.r, 1f), cg = Mth.lerp(coreWhite, b.g, 1f), cb = Mth.lerp(coreWhite, b.b, 1f);

            net.minecraft.world.phys.Vec3[] pts = mode == LaserFireMode.ARC
                    ? jagged(b.points, b.time * 7919L + (long) age) : b.points;
            polyline(buf, pts, eye, outerWidth * width, b.r, b.g, b.b, 0.6f * fade, true); // halo
            polyline(buf, pts, eye, coreWidth * width, cr, cg, cb, 1f * fade, true); // core
            if (mode == LaserFireMode.ARC) { // second discharge channel, offset
                // Seed + 1 gives a second, different jitter along the same path.
                polyline(buf, jagged(b.points, b.time * 7919L + (long) age + 1L), eye,
                        coreWidth * width, b.r, b.g, b.b, 0.5f * fade, true);
            }
            // bloom at every path point after the muzzle
            for (int i = 1; i < b.points.length; i++) {
                disc(buf, b.points[i], eye, left, up, outerWidth * 3f * width, b.r, b.g, b.b, 0.7f * fade);
            }
        }

        // muzzle flash: a camera-facing disc that starts hot and fades quickly
        if (age < FLASH_LIFE && mode != LaserFireMode.BEAM) {
            float flash = 1f - age / FLASH_LIFE;
            float r = mode == LaserFireMode.CHARGED ? 0.25f + 0.35f * p : 0.18f;
            r *= 0.5f + 0.5f * flash;
            disc(buf, b.points[0], eye, left, up, r, Mth.lerp(0.5f, b.r, 1f),
                    Mth.lerp(0.5f, b.g, 1f), Mth.lerp(0.5f, b.b, 1f), flash);
        }

        if (mode == LaserFireMode.CHARGED) rings(buf, b, age, eye);
    }

    /** Splits each segment into pieces of about 0.7 blocks and jitters the inner
     *  points randomly; segment ends stay in place. */
    private static net.minecraft.world.phys.Vec3[] jagged(net.minecraft.world.phys.Vec3[] pts, long seed) {
        RandomSource rng = RandomSource.create(seed);
        int[] split = new int[pts.length - 1];
        int total = 1;
        for (int i = 0; i < split.length; i++) {
            double len = pts[i].distanceTo(pts[i + 1]);
            // Example: a 10-block segment gets 14 pieces; a very short one still gets 2, so it has
            // one jittered midpoint.
            split[i] = Mth.clamp((int) (len / 0.7), 2, 40);
            total += split[i];
        }
        net.minecraft.world.phys.Vec3[] out = new net.minecraft.world.phys.Vec3[total];
        out[0] = pts[0];
        int k = 1;
        for (int i = 0; i < split.length; i++) {
            for (int j = 1; j <= split[i]; j++) {
                net.minecraft.world.phys.Vec3 m = pts[i].lerp(pts[i + 1], (double) j / split[i]);
                // The last point of each segment is kept exact so path corners and the impact stay
                // put; inner points move at most 0.25 on each axis.
                out[k++] = j == split[i] ? m : m.add(
                        (rng.nextDouble() - 0.5) * 0.5,
                        (rng.nextDouble() - 0.5) * 0.5,
                        (rng.nextDouble() - 0.5) * 0.5);
            }
        }
        return out;
    }

    /** A chain of chunked, camera-facing ribbons along the whole bolt path. */
    private static void polyline(BufferBuilder buf, net.minecraft.world.phys.Vec3[] pts,
            net.minecraft.world.phys.Vec3 eye, float baseWidth, float r, float g, float b, float alpha,
            boolean tapered) {
        double traveled = 0;
        int chunk = 0;
        // MAX_CHUNKS counts across the whole polyline; once it is reached, the rest of the path is
        // not drawn.
        for (int i = 0; i + 1 < pts.length && chunk < MAX_CHUNKS; i++) {
            net.minecraft.world.phys.Vec3 a = pts[i], c = pts[i + 1];
            double seg = a.distanceTo(c);
            // Example: 15 blocks gives ceil(2.5) = 3 chunks of 5 blocks; a zero-length segment
            // still yields one chunk, which ribbon skips.
            int subs = Math.max(1, (int) Math.ceil(seg / CHUNK));
            for (int s = 0; s < subs && chunk < MAX_CHUNKS; s++, chunk++) {
                double t0 = traveled + seg * s / subs;
                double t1 = traveled + seg * (s + 1) / subs;
                ribbon(buf, a.lerp(c, (double) s / subs), a.lerp(c, (double) (s + 1) / subs),
                        eye,
                        tapered ? baseWidth * taper(t0) : baseWidth,
                        tapered ? baseWidth * taper(t1) : baseWidth,
                        r, g, b, alpha);
            }
            traveled += seg;
        }
    }

    private static float taper(double travelled) {
        // Distance 0 gives 0.25 of full width, 0.75 gives 0.625, and 1.5 or more gives full width.
        return (float) Math.min(1.0, 0.25 + 0.75 * travelled / TAPER);
    }

    /** Two quads: the segment, pushed to both sides by the given widths in the plane
     *  containing the camera, fading to transparent at both edges. */
    private static void ribbon(BufferBuilder buf, net.minecraft.world.phys.Vec3 a, net.minecraft.world.phys.Vec3 b,
            net.minecraft.world.phys.Vec3 eye, float w0, float w1, float r, float g, float bl, float alpha) {
        float ax = (float) (a.x - eye.x), ay = (float) (a.y - eye.y), az = (float) (a.z - eye.z);
        float bx = (float) (b.x - eye.x), by = (float) (b.y - eye.y), bz = (float) (b.z - eye.z);
        float dx = bx - ax, dy = by - ay, dz = bz - az;
        float mx = (ax + bx) / 2, my = (ay + by) / 2, mz = (az + bz) / 2;
        // side direction: midpoint × segment direction, perpendicular to the view ray
        float sx = my * dz - mz * dy, sy = mz * dx - mx * dz, sz = mx * dy - my * dx;
        float len = Mth.sqrt(sx * sx + sy * sy + sz * sz);
        // Zero when the segment has no length or points straight along the view ray; skipping it
        // avoids dividing by zero.
        if (len < 1e-6f) return;
        sx /= len; sy /= len; sz /= len;
        // Two quads share the centre line, opaque there and transparent at the outer edges.
        buf.addVertex(ax - sx * w0, ay - sy * w0, az - sz * w0).setColor(r, g, bl, 0f);
        buf.addVertex(ax, ay, az).setColor(r, g, bl, alpha);
        buf.addVertex(bx, by, bz).setColor(r, g, bl, alpha);
        buf.addVertex(bx - sx * w1, by - sy * w1, bz - sz * w1).setColor(r, g, bl, 0f);
        buf.addVertex(ax, ay, az).setColor(r, g, bl, alpha);
        buf.addVertex(ax + sx * w0, ay + sy * w0, az + sz * w0).setColor(r, g, bl, 0f);
        buf.addVertex(bx + sx * w1, by + sy * w1, bz + sz * w1).setColor(r, g, bl, 0f);
        buf.addVertex(bx, by, bz).setColor(r, g, bl, alpha);
    }

    /** A filled disc facing the camera (a fan built from degenerate quads), centre
     *  colour fading to the rim — muzzle flashes and impact blooms. */
    private static void disc(BufferBuilder buf, net.minecraft.world.phys.Vec3 at,
            net.minecraft.world.phys.Vec3 eye,
            Vector3f left, Vector3f up, float radius, float r, float g, float b, float alpha) {
        float px = (float) (at.x - eye.x), py = (float) (at.y - eye.y), pz = (float) (at.z - eye.z);
        // Requires RING_SEGMENTS to be a multiple of DISC_SEGMENTS; here every second table entry
        // is used, giving 8 slices.
        int step = RING_SEGMENTS / DISC_SEGMENTS;
        for (int i = 0; i < RING_SEGMENTS; i += step) {
            float ex0 = COS[i] * radius, ey0 = SIN[i] * radius;
            float ex1 = COS[i + step] * radius, ey1 = SIN[i + step] * radius;
            // The centre vertex appears twice, so each quad collapses into a triangle of the fan.
            buf.addVertex(px, py, pz).setColor(r, g, b, alpha);
            buf.addVertex(px, py, pz).setColor(r, g, b, alpha);
            buf.addVertex(px + left.x * ex0 + up.x * ey0, py + left.y * ex0 + up.y * ey0,
                    pz + left.z * ex0 + up.z * ey0).setColor(r, g, b, 0f);
            buf.addVertex(px + left.x * ex1 + up.x * ey1, py + left.y * ex1 + up.y * ey1,
                    pz + left.z * ex1 + up.z * ey1).setColor(r, g, b, 0f);
        }
    }

    /** CHARGED only: torus rings spawned progressively by travel time from the
     *  muzzle, growing and fading as they age. */
    private static void rings(BufferBuilder buf, Beam b, float age, net.minecraft.world.phys.Vec3 eye) {
        float p = b.power;
        double spacing = ringSpacing(b);
        float r = Mth.lerp(0.45f, b.r, 1f), g = Mth.lerp(0.45f, b.g, 1f), bl = Mth.lerp(0.45f, b.b, 1f);
        // monotone walk: ring positions rise with k, so the polyline segment only
        // ever advances
        net.minecraft.world.phys.Vec3[] pts = b.points;
        int seg = 0;
        double segStart = 0;
        double segLen = pts[0].distanceTo(pts[1]);
        for (int k = 0; k < MAX_RINGS; k++) {
            double d = RING_START + k * spacing;
            if (d > b.length) break;
            // Rings spawn in order of distance, so once one has not spawned, no later one has
            // either.
            float spawn = (float) (d / RING_SPEED);
            float t = (age - spawn) / RING_LIFE;
            if (t < 0) break;
            // seg + 2 < pts.length keeps pts[seg + 1] in range; a point past the last segment is
            // clamped by the min below.
            while (d > segStart + segLen && seg + 2 < pts.length) {
                segStart += segLen;
                seg++;
                segLen = pts[seg].distanceTo(pts[seg + 1]);
            }
            // The segment walk above must run even for faded rings so segStart stays in step with
            // d.
            if (t > 1) continue; // already faded; rings further along are younger
            net.minecraft.world.phys.Vec3 a = pts[seg], bb = pts[seg + 1];
            // A zero-length segment puts the ring at its start.
            net.minecraft.world.phys.Vec3 point = a.lerp(bb, segLen > 0 ? Math.min(1, (d - segStart) / segLen) : 0);
            // Over its life a ring grows to 2.5 times its start radius while alpha falls
            // quadratically.
            float radius = (0.15f + 0.3f * p) * (1f + 1.5f * t);
            float thickness = 0.03f + 0.06f * (1f - t);
            float alpha = (1f - t) * (1f - t) * (0.5f + 0.4f * p);
            ring(buf, point.subtract(eye), bb.subtract(a), radius, thickness, r, g, bl, alpha);
        }
    }

    /** A torus band: concentric rings inner(alpha 0)→mid(alpha)→outer(alpha 0),
     *  16 segments of two quads each. */
    private static void ring(BufferBuilder buf, net.minecraft.world.phys.Vec3 center, net.minecraft.world.phys.Vec3 dir,
            float radius, float thickness, float r, float g, float b, float alpha) {
        net.minecraft.world.phys.Vec3 n = dir.normalize();
        // Switching the helper when n is near vertical keeps the cross product from nearly
        // vanishing.
        net.minecraft.world.phys.Vec3 helper = Math.abs(n.y) > 0.95
                ? new net.minecraft.world.phys.Vec3(1, 0, 0) : new net.minecraft.world.phys.Vec3(0, 1, 0);
        net.minecraft.world.phys.Vec3 u = n.cross(helper).normalize();
        net.minecraft.world.phys.Vec3 v = n.cross(u);
        float cx = (float) center.x, cy = (float) center.y, cz = (float) center.z;
        float ux = (float) u.x, uy = (float) u.y, uz = (float) u.z;
        float vx = (float) v.x, vy = (float) v.y, vz = (float) v.z;
        // Clamped so a thick band on a small ring does not invert its inner edge.
        float inner = Math.max(0, radius - thickness), outer = radius + thickness;
        for (int i = 0; i < RING_SEGMENTS; i++) {
            float ox0 = ux * COS[i] + vx * SIN[i], oy0 = uy * COS[i] + vy * SIN[i], oz0 = uz * COS[i] + vz * SIN[i];
            float ox1 = ux * COS[i + 1] + vx * SIN[i + 1], oy1 = uy * COS[i + 1] + vy * SIN[i + 1], oz1 = uz * COS[i + 1] + vz * SIN[i + 1];
            // inner band (transparent core → mid)
            buf.addVertex(cx + ox0 * inner, cy + oy0 * inner, cz + oz0 * inner).setColor(r, g, b, 0f);
            buf.addVertex(cx + ox0 * radius, cy + oy0 * radius, cz + oz0 * radius).setColor(r, g, b, alpha);
            buf.addVertex(cx + ox1 * radius, cy + oy1 * radius, cz + oz1 * radius).setColor(r, g, b, alpha);
            buf.addVertex(cx + ox1 * inner, cy + oy1 * inner, cz + oz1 * inner).setColor(r, g, b, 0f);
            // outer band (mid → transparent rim)
            buf.addVertex(cx + ox0 * radius, cy + oy0 * radius, cz + oz0 * radius).setColor(r, g, b, alpha);
            buf.addVertex(cx + ox0 * outer, cy + oy0 * outer, cz + oz0 * outer).setColor(r, g, b, 0f);
            buf.addVertex(cx + ox1 * outer, cy + oy1 * outer, cz + oz1 * outer).setColor(r, g, b, 0f);
            buf.addVertex(cx + ox1 * radius, cy + oy1 * radius, cz + oz1 * radius).setColor(r, g, b, alpha);
        }
    }

    /** A short fading streak (grenade tracer) — a wide dim ribbon plus a brighter
     *  core. */
    private static void trail(BufferBuilder buf, Beam b, float age, net.minecraft.world.phys.Vec3 eye) {
        float t = 1f - age / TRAIL_LIFE;
        // Without this, a negative t would still draw the tracer.
        if (t <= 0) return;
        float w = 0.35f + 0.65f * t;
        polyline(buf, b.points, eye, 0.28f * w, b.r, b.g, b.b, 0.45f * t * t, false);
        polyline(buf, b.points, eye, 0.07f * w, 1f, 0.85f, 0.6f, 1f * t * t * t, false);
    }

    /** Explosion: an expanding two-layer fireball and two shockwave rings in fixed
     *  planes. */
    private static void burst(BufferBuilder buf, Beam b, float age, net.minecraft.world.phys.Vec3 eye,
            Vector3f left, Vector3f up) {
        // Clamped so a frame past BURST_LIFE cannot push the size or fade out of range.
        float t = Math.min(1f, age / BURST_LIFE); // progress
        float fade = 1f - t;
        // Example: at a quarter of the burst, radius is already 2.5 of the final 5.
        float radius = 5f * Mth.sqrt(t); // fast bloom, slow finish
        net.minecraft.world.phys.Vec3 at = b.points[0];
        // expanding dim shell under a shrinking hot core
        disc(buf, at, eye, left, up, 1f + radius * 0.8f, b.r, b.g, b.b, 0.8f * fade * fade);
        // The hot core shrinks from 1.6 to nothing as the shell grows.
        disc(buf, at, eye, left, up, 1.6f * fade, 1f, 0.9f, 0.75f, fade);
        // torus shockwaves expanding around the blast
        net.minecraft.world.phys.Vec3 c = at.subtract(eye);
        ring(buf, c, new net.minecraft.world.phys.Vec3(0, 1, 0), radius, 0.15f + 0.5f * fade, 1f, 0.6f, 0.3f, 0.7f * fade);
        // The tilted normal keeps the second shockwave out of the first one's plane.
        ring(buf, c, new net.minecraft.world.phys.Vec3(0.6, 1, 0.3), radius * 0.8f, 0.1f + 0.3f * fade, 1f, 0.75f, 0.45f, 0.5f * fade);
    }

    /**
     * time is the game tick of creation; kind is SHOT, TRAIL or BURST and picks the drawing path.
     */
    private record Beam(net.minecraft.world.phys.Vec3[] points, double length, LaserFireMode mode, float power,
            long time, float r, float g, float b, int kind) {}
}
