package com.galtafen.mod.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Hyperspace streaks drawn while a ship pulse is active: additive line segments placed in a
 * cylinder around the pulse direction, scrolling along it and wrapping around so the field
 * always reads as in motion.
 */
public final class PulseStreaks {
    /** Number of streaks. */
    private static final int COUNT = 420;
    /** Half-length of the streak field along the pulse direction (blocks). */
    private static final float DEPTH = 160f;
    /** Inner/outer radius of the streak cylinder (blocks). */
    private static final float MIN_RADIUS = 6f;
    private static final float MAX_RADIUS = 70f;
    /** Streak length at full pulse level (blocks). */
    private static final float LENGTH = 38f;
    /** Scroll speed (blocks/tick). */
    private static final float SPEED = 9f;

    private PulseStreaks() {}

    /** Deterministic per-streak hash in [0,1]. */
    private static float hash(int i, int salt) {
        // Java int multiplication wraps, which mixes the bits. The low 24 bits divided by 0xFFFFFF
        // give a float in [0,1].
        int h = i * 374761393 + salt * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFFFF) / (float) 0xFFFFFF;
    }

    /**
     * Draws the streak field; does nothing while the pulse level is negligible.
     */
    public static void render(PoseStack poseStack, long gameTime, float partialTick) {
        float intensity = ShipClient.pulseLevel(partialTick);
        if (intensity <= 0.01f) return;

        Vector3fc dir = ShipClient.pulseDirection(partialTick);
        // A helper axis nearly parallel to dir would give a near-zero cross product, so X replaces
        // Y once |dir.y| reaches 0.9. right and up then span the plane across dir.
        Vector3f right = new Vector3f(dir).cross(Math.abs(dir.y()) < 0.9f
                ? new Vector3f(0, 1, 0) : new Vector3f(1, 0, 0)).normalize();
        Vector3f up = new Vector3f(right).cross(dir).normalize();

        // Per-streak factors of 0.6 to 1.4 make each streak scroll at 5.4 to 12.6 blocks per tick.
        double time = ((double) gameTime + partialTick) * SPEED;
        float len = LENGTH * intensity;
        Matrix4f pose = poseStack.last().pose();

        RenderSystem.enableBlend();
        // Additive blending makes overlapping streaks brighten rather than cover each other.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        // DEBUG_LINES pairs vertices into segments, so each streak adds exactly two.
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);

        for (int i = 0; i < COUNT; i++) {
            float angle = hash(i, 1) * Mth.TWO_PI;
            // squared spread biases streaks toward the inner radius
            float radius = MIN_RADIUS + (MAX_RADIUS - MIN_RADIUS) * hash(i, 2) * hash(i, 2);
            // looping position along the pulse direction, snapped to a 1/64-block grid
            double travel = DEPTH * hash(i, 3) + time * (0.6f + 0.8f * hash(i, 4));
            // 2 × 160 × 64 = 20480 steps of 1/64 block. along falls from 160 to just above -160
            // and wraps, so streaks move against dir with their tails toward dir.
            float along = DEPTH - Math.floorMod((long) (travel * 64.0), (long) (DEPTH * 2 * 64f)) / 64f;
            // fade toward both ends of the field and with the overall pulse intensity
            float edge = Mth.clamp(1f - Math.abs(along) / DEPTH, 0f, 1f);
            float alpha = edge * intensity;

            float ox = right.x * Mth.cos(angle) * radius + up.x * Mth.sin(angle) * radius,
                oy = right.y * Mth.cos(angle) * radius + up.y * Mth.sin(angle) * radius,
                oz = right.z * Mth.cos(angle) * radius + up.z * Mth.sin(angle) * radius;
            float base = 0.75f + 0.25f * hash(i, 5);
            buffer.addVertex(pose, ox + dir.x() * along, oy + dir.y() * along, oz + dir.z() * along)
                    .setColor(base * 0.8f, base * 0.92f, 1f, alpha);
            // tail fades out to fully transparent
            buffer.addVertex(pose, ox + dir.x() * (along + len), oy + dir.y() * (along + len),
                            oz + dir.z() * (along + len))
                    .setColor(base * 0.8f, base * 0.92f, 1f, 0f);
        }

        BufferUploader.drawWithShader(buffer.buildOrThrow());
        RenderSystem.defaultBlendFunc();
    }
}
