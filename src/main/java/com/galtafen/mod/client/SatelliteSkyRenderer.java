package com.galtafen.mod.client;

import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.ClientResearchData;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4fStack;
import org.joml.Vector3f;

/**
 * Draws a small, dim artificial satellite crossing the Overworld night sky once every
 * {@link #PERIOD} ticks, as soon as any Earth satellite has been discovered. Each pass takes
 * its own pseudo-random track from horizon to horizon. Appearance-only, no gameplay effect.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class SatelliteSkyRenderer {
    /** Ticks from the start of one pass to the start of the next. */
    private static final int PERIOD = 4800;
    /** Transit sweep length, in game ticks (~45 s at 20 TPS). */
    private static final int PASS_TICKS = 900;
    private static final float DISTANCE = 100f;
    /** Billboard size (render units). Small enough to read as a point, not a sprite. */
    private static final float CORE = 0.3f;
    private static final Vector3f UP = new Vector3f(0, 1, 0);

    private SatelliteSkyRenderer() {}

    /** Cheap, deterministic jitter in [0, 1) from a 64-bit seed. */
    private static float hash(long seed, int salt) {
        // The same pass number always gives the same value, so the track depends only on game time
        // and is identical on every client.
        long x = seed * 0x9E3779B97F4A7C15L + salt * 0xC2B2AE3D27D4EB4FL;
        x ^= x >>> 29;
        x *= 0xBF58476D1CE4E5B9L;
        x ^= x >>> 32;
        // Keeping 24 bits fits the float mantissa, so the result is at most 0xFFFFFF / 0x1000000 =
        // 0.99999994 and never reaches 1.
        return ((x & 0xFFFFFFL) / (float) 0x1000000);
    }

    /** A horizon direction from an azimuth and (slightly lifted) elevation. */
    private static Vector3f horizon(float azimuth, float elevation) {
        // Elevation in radians; scaling the horizontal part by its cosine keeps the vector unit
        // length.
        float y = Mth.sin(elevation);
        float horiz = Mth.cos(elevation);
        return new Vector3f(Mth.cos(azimuth) * horiz, y, Mth.sin(azimuth) * horiz);
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || level.dimension() != Level.OVERWORLD) return;
        // Any satellite type researched for Earth is enough to show the pass.
        if (Arrays.stream(SatelliteType.values()).noneMatch(t ->
                ClientResearchData.hasSatellite(t.key(Bodies.EARTH.research())))) return;

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float starBrightness = level.getStarBrightness(partialTick);
        // Doubling star brightness reaches full strength at 0.5, and rain scales it toward zero;
        // stars at 0.3 with rain 0.5 give 0.6 × 0.5 = 0.3.
        float dim = Mth.clamp(starBrightness * 2.0f, 0f, 1f) * (1.0f - level.getRainLevel(partialTick));
        if (dim <= 0.05f) return;

        double gameTime = level.getGameTime() + (double) partialTick;
        // One pass per period; the satellite is only up during the first PASS_TICKS of it.
        long pass = (long) (gameTime / PERIOD);
        // Game time 10050 gives pass 2, 450 ticks in and progress 0.5; from tick 900 of the
        // 4800-tick period on, progress is at least 1 and nothing draws.
        float progress = (float) ((gameTime - pass * PERIOD) / PASS_TICKS);
        if (progress >= 1.0f) return;

        // Track of this pass: from one horizon point to another, bowed upward by a random lift.
        float azimuth = hash(pass, 1) * 6.2831855f;
        // Lift runs from 0.6 to 2.0 and is added upward in full at mid-pass.
        float lift = 0.6f + hash(pass, 2) * 1.4f;
        Vector3f start = horizon(azimuth, 0.08f);
        // The end point lies 2.89 rad round from the start rather than directly opposite, so the
        // blend of the two never cancels to a zero vector.
        Vector3f end = horizon(azimuth + 2.8902655f, 0.08f);
        Vector3f dir = start.mul(1.0f - progress).add(end.mul(progress))
                .add(new Vector3f(UP).mul(lift * Mth.sin(3.1415927f * progress))).normalize();

        Vector3f right = new Vector3f(dir).cross(UP);
        // A steep lift can bring dir almost onto UP, where the cross product shrinks towards zero;
        // any horizontal axis then serves.
        if (right.lengthSquared() < 1e-4f) right.set(1, 0, 0);
        right.normalize();
        Vector3f up = new Vector3f(right).cross(dir).normalize();
        Vector3f center = new Vector3f(dir).mul(DISTANCE);
        // Fade in and out at the ends of the pass.
        float alpha = dim * Math.min(1.0f, Math.min(progress, 1.0f - progress) * 8.0f);

        // The event's view matrix is pushed onto the shared stack so the quad turns with the
        // camera; the pop and reapply at the end must stay paired with this.
        Matrix4fStack stack = RenderSystem.getModelViewStack();
        stack.pushMatrix();
        stack.mul(event.getModelViewMatrix());
        RenderSystem.applyModelViewMatrix();

        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableBlend();
        // Additive blending brightens the sky behind it, with alpha setting how much.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        // Depth is neither tested nor written, so the quad sits over the sky without hiding
        // terrain drawn later.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder buffer = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // Corners lie at ±CORE along each axis, so the quad is 0.6 units across.
        quad(buffer, center, right, up, CORE, alpha);
        BufferUploader.drawWithShader(buffer.buildOrThrow());

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();

        stack.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    /** A camera-facing quad centred at {@code center}, sized by {@code size}, faded by {@code alpha}. */
    private static void quad(BufferBuilder buffer, Vector3f center, Vector3f right, Vector3f up,
                             float size, float alpha) {
        float[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (float[] c : corners) {
            buffer.addVertex(center.x + (right.x * c[0] + up.x * c[1]) * size,
                    center.y + (right.y * c[0] + up.y * c[1]) * size,
                    center.z + (right.z * c[0] + up.z * c[1]) * size).setColor(1.0f, 0.96f, 0.88f, alpha);
        }
    }
}
