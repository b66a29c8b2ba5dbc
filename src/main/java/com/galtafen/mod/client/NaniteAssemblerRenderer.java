/*
 * Draws a swarm of camera-facing specks around a point offset from the assembler block, with a
 * rising central stream and two crossed vertical planes once the swarm speeds up. Each mote's
 * orbit comes from static tables filled once from a fixed seed, so every assembler shows the same
 * pattern. Each block entity holds clientTime, clientSpeed and clientPhase, which render advances
 * by elapsed game time, so motion follows time rather than frame rate. speck and beam append quads
 * to the AntimatterReactorRenderer.Glow render type under the pose that render translates.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.NaniteAssemblerBlock;
import com.galtafen.mod.block.entity.NaniteAssemblerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws the Nanite Assembler's swarm: glowing motes on tilted orbits, with
 * some of them rising as a central stream and a faint vertical beam once the
 * swarm speeds up while the block is lit.
 */
public class NaniteAssemblerRenderer implements BlockEntityRenderer<NaniteAssemblerBlockEntity> {

    private static final int COUNT = 180;
    private static final float CENTER_Y = 1.0625F;
    private static final float HALF_HEIGHT = 0.28125F;
    private static final float[] RADIUS = new float[COUNT];
    private static final float[] START = new float[COUNT];
    private static final float[] SPEED = new float[COUNT];
    private static final float[] TILT = new float[COUNT];
    private static final float[] TILT_AXIS = new float[COUNT];
    private static final float[] SIZE = new float[COUNT];
    private static final float[] SHADE = new float[COUNT];

    static {
        // A fixed seed makes java.util.Random yield the same table on every run.
        Random rng = new Random(303390L);
        for (int i = 0; i < COUNT; i++) {
            // Orbit radii fall between 0.08 and 0.44 blocks from the swarm centre.
            RADIUS[i] = 0.08F + rng.nextFloat() * 0.36F;
            START[i] = rng.nextFloat() * (float) (Math.PI * 2);
            // Speed falls off with radius, and about a fifth of the orbits
            // run the other way.
            SPEED[i] = (0.5F + rng.nextFloat()) * (rng.nextInt(5) == 0 ? -1 : 1) / RADIUS[i] * 0.025F;
            TILT[i] = (rng.nextFloat() * 2 - 1) * 0.6F;
            TILT_AXIS[i] = rng.nextFloat() * (float) (Math.PI * 2);
            SIZE[i] = 0.012F + rng.nextFloat() * 0.016F;
            SHADE[i] = rng.nextFloat(); // >0.8 paints the pale-core tier
        }
    }

    public NaniteAssemblerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(NaniteAssemblerBlockEntity assembler, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockState state = assembler.getBlockState();
        // Reading FACING at the pose step would throw on a state without it, and game time needs a
        // level, so both cases draw nothing.
        if (!state.hasProperty(NaniteAssemblerBlock.FACING) || assembler.getLevel() == null) {
            return;
        }
        boolean active = state.getValue(NaniteAssemblerBlock.LIT);
        float time = assembler.getLevel().getGameTime() + partialTick;
        // A big jump in time is capped at two ticks, and a backward jump gives zero, which freezes
        // the swarm for that frame.
        float dt = Mth.clamp(time - assembler.clientTime, 0.0F, 2.0F);
        assembler.clientTime = time;
        // Ease the swarm speed toward 3.2 while lit and 1.0 while idle.
        float target = active ? 3.2F : 1.0F;
        // Each tick closes 5% of the gap to the target speed; with dt capped at 2, one frame
        // closes at most 10%.
        assembler.clientSpeed += (target - assembler.clientSpeed) * Math.min(1.0F, dt * 0.05F);
        // Phase accumulates rather than being speed times time, so a change of speed never makes
        // motes jump.
        assembler.clientPhase += dt * assembler.clientSpeed;
        float phase = assembler.clientPhase;
        // Boost 0..1: 0 at idle speed, 1 at full active speed.
        float abundance = (assembler.clientSpeed - 1.0F) / 2.2F;

        Direction facing = state.getValue(NaniteAssemblerBlock.FACING);
        Direction right = facing.getClockWise();
        Direction back = facing.getOpposite();
        pose.pushPose();
        // For a block facing north, right is east and back is south, so the centre sits at (1.0,
        // CENTER_Y, 1.0), the block's corner toward right and back.
        pose.translate(0.5 + 0.5 * (right.getStepX() + back.getStepX()),
                CENTER_Y,
                0.5 + 0.5 * (right.getStepZ() + back.getStepZ()));
        Matrix4f mat = pose.last().pose();
        VertexConsumer glow = buffers.getBuffer(AntimatterReactorRenderer.Glow.TYPE);
        // Billboard frame for the specks.
        var camera = Minecraft.getInstance().gameRenderer.getMainCamera().rotation();
        Vector3f p = new Vector3f();

        for (int i = 0; i < COUNT; i++) {
            float px;
            float py;
            float pz;
            // Every fifth mote (36 of 180) joins the stream only once abundance passes 0.05, that
            // is speed above about 1.11.
            if (i % 5 == 0 && abundance > 0.05F) {
                // Stream mote: rises through the centre on a small spiral.
                float f = (phase * 0.02F + START[i] / (float) (Math.PI * 2)) % 1.0F;
                float a = START[i] + phase * 0.3F;
                // The spiral is 0.03 wide at the ends and 0.08 at mid-height.
                float rad = 0.03F + 0.05F * Mth.sin(f * (float) Math.PI);
                px = Mth.cos(a) * rad;
                pz = Mth.sin(a) * rad;
                // f from 0 to 1 maps py from -HALF_HEIGHT to +HALF_HEIGHT.
                py = (f * 2.0F - 1.0F) * HALF_HEIGHT;
            } else {
                // With radius 0.08 and a speed factor of 1.0, SPEED is 1.0 / 0.08 * 0.025 = 0.3125
                // radians per unit of phase; at radius 0.44 it is about 0.057.
                float a = START[i] + phase * SPEED[i];
                float rad = RADIUS[i] * (1.0F + 0.08F * Mth.sin(phase * 0.05F + i));
                // The flat orbit is tilted by up to 0.6 radians about a horizontal axis pointing
                // at angle TILT_AXIS.
                p.set(Mth.cos(a) * rad, 0.0F, Mth.sin(a) * rad)
                        .rotateAxis(TILT[i], Mth.cos(TILT_AXIS[i]), 0.0F, Mth.sin(TILT_AXIS[i]));
                px = p.x;
                py = p.y + 0.04F * Mth.sin(phase * 0.07F + START[i] * 3.0F); // vertical bob
                // Clamping keeps orbiting motes within the stream's and beam's vertical span.
                py = Mth.clamp(py, -HALF_HEIGHT, HALF_HEIGHT);
                pz = p.z;
            }
            // Motes grow and brighten as the swarm speeds up.
            float size = SIZE[i] * (1.0F + 0.3F * abundance);
            boolean pale = SHADE[i] > 0.8F;
            // Alpha runs from 0.375 to 0.725 at idle and up to 0.925 at full speed; the min below
            // guards the upper end.
            float alpha = 0.55F + 0.35F * Mth.sin(phase * 0.2F + i * 1.7F) * 0.5F + 0.2F * abundance;
            speck(glow, mat, camera, px, py, pz, size,
                    pale ? 0.91F : 0.56F, pale ? 1.0F : 0.96F, 1.0F, Math.min(1.0F, alpha));
        }
        // Beam: two crossed, flickering planes through the swarm's axis,
        // shown once the swarm speeds up.
        if (abundance > 0.05F) {
            // Beam alpha flickers between 0.1 and 0.4, scaled by abundance.
            float beam = (0.25F + 0.15F * Mth.sin(phase * 0.9F) * Mth.sin(phase * 0.37F))
                    * Math.min(1.0F, abundance);
            float w = 0.025F + 0.01F * Mth.sin(phase * 0.5F);
            // One plane lies along X and the other along Z, crossing on the vertical axis.
            beam(glow, mat, w, 0.0F, beam);
            beam(glow, mat, 0.0F, w, beam);
        }
        pose.popPose();
    }

    /** Camera-facing speck quad. */
    private static final Vector3f[] CORNERS = {
            new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()};

    /**
     * Corners are set in the camera's plane and then rotated by the camera quaternion, so each
     * quad faces the viewer.
     */
    private static void speck(VertexConsumer glow, Matrix4f mat, Quaternionf camera,
                              float px, float py, float pz, float size, float r, float g, float b, float a) {
        // The shared CORNERS vectors are reset here because the rotation below changes them in
        // place.
        CORNERS[0].set(-size, -size, 0.0F);
        CORNERS[1].set(-size, size, 0.0F);
        CORNERS[2].set(size, size, 0.0F);
        CORNERS[3].set(size, -size, 0.0F);
        for (Vector3f corner : CORNERS) {
            camera.transform(corner);
            glow.addVertex(mat, px + corner.x, py + corner.y, pz + corner.z)
                    .setColor(r, g, b, a);
        }
    }

    private static void beam(VertexConsumer glow, Matrix4f mat, float offsetX, float offsetZ, float a) {
        float y0 = -HALF_HEIGHT;
        float y1 = HALF_HEIGHT;
        // The quad spans from -offset to +offset at both heights, so a width of w gives a plane 2w
        // wide.
        glow.addVertex(mat, -offsetX, y0, -offsetZ).setColor(0.56F, 0.96F, 1.0F, a);
        glow.addVertex(mat, -offsetX, y1, -offsetZ).setColor(0.56F, 0.96F, 1.0F, a);
        glow.addVertex(mat, offsetX, y1, offsetZ).setColor(0.56F, 0.96F, 1.0F, a);
        glow.addVertex(mat, offsetX, y0, offsetZ).setColor(0.56F, 0.96F, 1.0F, a);
    }

    @Override
    public AABB getRenderBoundingBox(NaniteAssemblerBlockEntity assembler) {
        // The swarm is drawn offset from the block, so widen the box.
        return new AABB(assembler.getBlockPos()).inflate(1.5D);
    }
}
