package com.galtafen.mod.client;

import com.galtafen.mod.block.RocketEngineBlock;
import com.galtafen.mod.block.entity.RocketEngineBlockEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Draws rocket engine exhaust as layered, tapering stacks of square slabs
 * whose sizes snap to a pixel grid. Plumes are queued while block entities
 * render and drawn together in {@link #flush()}.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public class RocketEngineRenderer implements BlockEntityRenderer<RocketEngineBlockEntity> {

    /** Distance along the exhaust axis at which the plume starts. */
    public static final float EXIT = 1.5F;

    /** Base half-width of the plume in blocks. */
    public static final float RADIUS = 1.125F;

    /** Size step the slab half-widths snap to. */
    private static final float PIXEL = 1 / 8.0F;
    /** Depth of one slab along the axis. */
    private static final float SLICE = 0.25F;

    /** Plume length in blocks for the given thrust; vacuum plumes are shorter. */
    public static float length(int thrust, boolean inVacuum) {
        // For example, thrust 2 gives 5.5 blocks in vacuum and 8.5 in atmosphere.
        return inVacuum ? 2.5F + 1.5F * thrust : 3.5F + 2.5F * thrust;
    }

    /** Plume colours. */
    private static final float[] BLUE = {0.35F, 0.45F, 1.0F};
    private static final float[] WHITE = {1.0F, 0.97F, 0.80F};
    private static final float[] YELLOW = {1.0F, 0.80F, 0.30F};
    private static final float[] ORANGE = {1.0F, 0.50F, 0.10F};
    private static final float[] RED = {0.90F, 0.20F, 0.05F};

    public RocketEngineRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(RocketEngineBlockEntity engine, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        Level level = engine.getLevel();
        BlockState state = engine.getBlockState();
        int thrust = state.getValue(RocketEngineBlock.THRUST);
        // Thrust 0 means the engine is off, so no plume is queued.
        if (level == null || thrust == 0) return;

        pose.pushPose();
        // Rotation happens about the block centre, not its corner.
        pose.translate(0.5F, 0.5F, 0.5F);
        // Rotate into the engine's facing.
        pose.mulPose(Axis.YP.rotationDegrees(-state.getValue(RocketEngineBlock.FACING).toYRot()));
        // Seeded from the engine's position and a slowly stepping game time, so
        // the flame flickers. Vacuum or atmosphere changes the plume shape.
        // Drawing is deferred so every engine shares one buffer and one draw;
        // the queue is dropped if it grows past 256 without a flush.
        if (PENDING.size() > 256) {
            PENDING.clear();
        }
        // The matrix is copied because the pose is popped and reused after this call. The seed
        // changes every two game ticks, and by position, so engines flicker independently.
        PENDING.add(new Pending(new Matrix4f(pose.last().pose()),
                engine.getBlockPos().asLong() * 31 + level.getGameTime() / 2, thrust,
                ClientEnvironment.vacuum(level)));
        pose.popPose();
    }

    /** One queued plume. */
    private record Pending(Matrix4f matrix, long seed, int thrust, boolean vacuum) {
    }

    private static final List<Pending> PENDING = new ArrayList<>();

    /** Queues a plume to be drawn at the next {@link #flush()}. */
    public static void queue(Matrix4f matrix, long seed, int thrust, boolean vacuum) {
        // Same cap as render. The matrix is stored as given, so the caller must not change it
        // before the flush.
        if (PENDING.size() > 256) {
            PENDING.clear();
        }
        PENDING.add(new Pending(matrix, seed, thrust, vacuum));
    }

    /** Draws the plumes queued by this frame's block entity renders, with the frame's model view. */
    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER || PENDING.isEmpty()) {
            return;
        }
        // The queued matrices are camera-relative, as in RectennaBeamRenderer.
        Matrix4fStack model = RenderSystem.getModelViewStack();
        model.pushMatrix();
        model.identity();
        model.mul(event.getModelViewMatrix());
        RenderSystem.applyModelViewMatrix();
        flush();
        model.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    /**
     * Draws every plume queued this frame in one batch, then clears the queue.
     */
    public static void flush() {
        // With nothing queued, no buffer is fetched and no batch is ended.
        if (PENDING.isEmpty()) return;
        // One batch for every engine.
        MultiBufferSource.BufferSource source = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer buffer = source.getBuffer(Plume.TYPE);
        for (Pending p : PENDING) {
            // A fresh RandomSource per plume means one seed always yields the same plume.
            plume(buffer, p.matrix(), RandomSource.create(p.seed()), p.thrust(), p.vacuum());
        }
        PENDING.clear();
        // Ends only the plume type, submitting every queued plume in one draw.
        source.endBatch(Plume.TYPE);
    }

    /**
     * Draws the layered plume; atmospheric plumes also get shock diamonds.
     */
    private static void plume(VertexConsumer buffer, Matrix4f matrix,
                              RandomSource random, int thrust, boolean vacuum) {
        // Length in slices, jittered by −1, 0 or +1. For example, thrust 3 in atmosphere: 11 /
        // 0.25 = 44, so 43 to 45 slabs.
        int slabs = Math.round(length(thrust, vacuum) / SLICE) + random.nextInt(3) - 1;

        // Brighter at higher thrust.
        float fuel = 0.60F + 0.40F * thrust / 3.0F;

        if (vacuum) {
            // Vacuum: a wide, bulging plume with a short bright core.
            layer(buffer, matrix, random, slabs, 1.0F, 0.60F, -1.2F, 0.18F * fuel, YELLOW, RED);
            // Integer division: 44 slabs give a 17-slab core.
            layer(buffer, matrix, random, slabs * 2 / 5, 0.7F, 0.60F, 0.0F, 0.35F * fuel, WHITE, YELLOW);
        } else {
            layer(buffer, matrix, random, slabs, 1.0F, 0.75F, 0.0F, 0.22F * fuel, ORANGE, RED);
            layer(buffer, matrix, random, slabs * 4 / 5, 0.8F, 1.0F, 0.0F, 0.30F * fuel, YELLOW, ORANGE);
            layer(buffer, matrix, random, slabs / 2, 0.5F, 1.0F, 0.0F, 0.45F * fuel, WHITE, YELLOW);
            // A short blue core at the exit.
            layer(buffer, matrix, random, 2, 0.95F, 0.0F, 0.0F, 0.30F * fuel, BLUE, BLUE);
            diamonds(buffer, matrix, random, slabs, thrust, fuel);
        }
    }

    /**
     * One tapered band of the plume: square slabs along the axis, joined by
     * seam rings where the size steps.
     */
    private static void layer(VertexConsumer buffer, Matrix4f matrix, RandomSource random,
                              int slabs, float width, float taper, float flare, float alpha,
                              float[] hot, float[] cold) {
        float previous = 0;
        for (int i = 0; i < slabs; i++) {
            // t runs from 0 at the exit to 1 at the tip; taper narrows toward
            // the tip, flare bulges or pinches the middle.
            float t = i / (float) Math.max(1, slabs - 1);
            float r = RADIUS * width
                    * (1 - taper * t - flare * t * (1 - t));
            // Jitter of ±1 pixel, then snapping to 1/8 block. The floor of one pixel keeps r
            // positive even when the formula goes negative.
            int px = Math.round(r / PIXEL + random.nextInt(3) - 1);
            r = Math.max(PIXEL, px * PIXEL);
            // Fades to 15% of alpha at the tip.
            float fade = alpha * (1 - 0.85F * t);
            float[] color = {Mth.lerp(t, hot[0], cold[0]), Mth.lerp(t, hot[1], cold[1]),
                    Mth.lerp(t, hot[2], cold[2]), fade};

            float z0 = EXIT + i * SLICE;
            float z1 = z0 + SLICE;

            // Sides: four flat faces.
            sides(buffer, matrix, z0, z1, r, color);

            // Seam ring closing the step up (or down) from the previous slab.
            ring(buffer, matrix, z0, Math.min(previous, r), Math.max(previous, r), color);
            previous = r;
        }
        // Tail cap closing the end.
        if (slabs > 0) {
            float[] fade = {cold[0], cold[1], cold[2], alpha * 0.15F};
            ring(buffer, matrix, EXIT + slabs * SLICE, 0, previous, fade);
        }
    }

    /**
     * Shock diamonds: short bright blocks spaced along the front three
     * quarters of the plume, fading and shrinking with distance.
     */
    private static void diamonds(VertexConsumer buffer, Matrix4f matrix, RandomSource random,
                                 int total, int thrust, float fuel) {
        int count = 2 + thrust;
        for (int k = 0; k < count; k++) {
            int index = 2 + k * 5;
            // Stops once a two-slice diamond would pass three quarters of the plume. For example,
            // thrust 3 over 44 slabs places indices 2, 7, 12, 17, 22.
            if (index + 2 > total * 3 / 4) break;
            float fade = 1 - k / (float) count;
            // Each later diamond is 15% narrower.
            float r = RADIUS * 0.4F * (1 - 0.15F * k);
            // Jitter here only grows the diamond, by 0 or 1 pixel.
            int px = Math.round(r / PIXEL + random.nextInt(2));
            r = Math.max(PIXEL, px * PIXEL);
            float[] color = {WHITE[0], WHITE[1], WHITE[2], 0.60F * fade * fuel};
            float z0 = EXIT + index * SLICE;
            float z1 = z0 + 2 * SLICE; // two slices deep

            sides(buffer, matrix, z0, z1, r, color);
            // Caps at both ends.
            ring(buffer, matrix, z0, 0, r, color);
            ring(buffer, matrix, z1, 0, r, color);
        }
    }

    /** The four side faces of a slab spanning [z0, z1]. */
    private static void sides(VertexConsumer buffer, Matrix4f matrix,
                              float z0, float z1, float r, float[] c) {
        // Faces at y = −r, y = +r, x = −r and x = +r.
        quad(buffer, matrix, c, -r, -r, z0, r, -r, z0, r, -r, z1, -r, -r, z1);
        quad(buffer, matrix, c, -r, r, z0, r, r, z0, r, r, z1, -r, r, z1);
        quad(buffer, matrix, c, -r, -r, z0, -r, r, z0, -r, r, z1, -r, -r, z1);
        quad(buffer, matrix, c, r, -r, z0, r, r, z0, r, r, z1, r, -r, z1);
    }

    /**
     * A square annulus in the plane z, or a solid square when inner is 0.
     */
    private static void ring(VertexConsumer buffer, Matrix4f matrix, float z,
                             float inner, float outer, float[] c) {
        // An empty or inverted span draws nothing.
        if (outer <= inner) return;
        if (inner <= 0) {
            quad(buffer, matrix, c, -outer, -outer, z, outer, -outer, z, outer, outer, z, -outer, outer, z);
        } else {
            // Top, bottom, left and right strips. The side strips stop at ±inner, so none overlap.
            quad(buffer, matrix, c, -outer, inner, z, outer, inner, z, outer, outer, z, -outer, outer, z);
            quad(buffer, matrix, c, -outer, -outer, z, outer, -outer, z, outer, -inner, z, -outer, -inner, z);
            quad(buffer, matrix, c, -outer, -inner, z, -inner, -inner, z, -inner, inner, z, -outer, inner, z);
            quad(buffer, matrix, c, inner, -inner, z, outer, -inner, z, outer, inner, z, inner, inner, z);
        }
    }

    private static void quad(VertexConsumer buffer, Matrix4f matrix, float[] c,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz) {
        buffer.addVertex(matrix, ax, ay, az).setColor(c[0], c[1], c[2], c[3]);
        buffer.addVertex(matrix, bx, by, bz).setColor(c[0], c[1], c[2], c[3]);
        buffer.addVertex(matrix, cx, cy, cz).setColor(c[0], c[1], c[2], c[3]);
        buffer.addVertex(matrix, dx, dy, dz).setColor(c[0], c[1], c[2], c[3]);
    }

    /**
     * The plume reaches well past the engine's block.
     */
    @Override
    public boolean shouldRenderOffScreen(RocketEngineBlockEntity engine) {
        return true;
    }

    /** Sized to cover the plume, not just the block. */
    @Override
    public AABB getRenderBoundingBox(RocketEngineBlockEntity engine) {
        // A box 16 blocks out in each direction from the engine block.
        return new AABB(engine.getBlockPos()).inflate(16);
    }

    /**
     * The plume's render type: lightning shader and blending, colour-only
     * writes, no culling.
     */
    private static final class Plume extends RenderType {

        /**
         * Writes colour only, so plumes never hide what is behind them. No culling makes every
         * face visible from both sides.
         */
        static final RenderType TYPE = create("galtafen_plume",
                DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 4096,
                false, false, RenderType.CompositeState.builder()
                        .setShaderState(RENDERTYPE_LIGHTNING_SHADER)
                        .setTransparencyState(LIGHTNING_TRANSPARENCY)
                        .setWriteMaskState(COLOR_WRITE)
                        .setCullState(NO_CULL)
                        .setOutputState(MAIN_TARGET)
                        .createCompositeState(false));

        /**
         * Never instantiated. Subclassing gives access to RenderType's protected create and state
         * constants.
         */
        private Plume() {
            super("", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
                    0, false, false, () -> {
            }, () -> {
            });
        }
    }
}
