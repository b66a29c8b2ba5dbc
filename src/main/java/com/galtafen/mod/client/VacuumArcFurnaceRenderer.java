package com.galtafen.mod.client;

import com.galtafen.mod.block.VacuumArcFurnaceBlock;
import com.galtafen.mod.block.entity.VacuumArcFurnaceBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Draws the vacuum arc furnace's moving parts: the charge on the crucible melting down into a
 * glowing pool, the arc from the electrode while the furnace runs, and the two cabinet fans.
 * Positions are in the block's north-facing pixels, like {@link VacuumArcFurnaceBlock#ORE_X}, so
 * the whole figure rotates with the block.
 */
public class VacuumArcFurnaceRenderer implements BlockEntityRenderer<VacuumArcFurnaceBlockEntity> {

    /** The cabinet fans under their grilles, in pixels from the controller's corner: {x, y, z}. */
    private static final float[][] FANS = {
            {-10f, 1.5f, -7f},
            {26f, 11.75f, -7f},
    };
    /** Scale of the charge on the crucible. */
    private static final float SIZE = 7F / 16F;
    /** Radius of the molten pool at full melt, in pixels. */
    private static final float POOL = 3.5f;
    private static final int SEGMENTS = 16;

    public VacuumArcFurnaceRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(VacuumArcFurnaceBlockEntity furnace, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockState state = furnace.getBlockState();
        Level level = furnace.getLevel();
        // getValue would throw on a state without FACING, so such states are skipped.
        if (level == null || !state.hasProperty(VacuumArcFurnaceBlock.FACING)) return;
        boolean active = furnace.isActive();
        float time = level.getGameTime() + partialTick;
        float angle = furnace.fans.update(time, active ? 1f : 0f);

        pose.pushPose();
        // Pivot about the block centre so the pixel offsets below stay in the north frame; NORTH
        // (yaw 180) gives no turn.
        float yaw = (state.getValue(VacuumArcFurnaceBlock.FACING).toYRot() + 180f) % 360f;
        pose.translate(0.5, 0.0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));
        pose.translate(-0.5, 0.0, -0.5);

        FanBlades.draw(pose, buffers, state, FANS, angle, light, overlay);

        float melt = furnace.getMeltProgress(partialTick);
        ItemStack stack = furnace.getRenderStack();
        float ox = VacuumArcFurnaceBlock.ORE_X / 16f, oy = VacuumArcFurnaceBlock.ORE_Y / 16f, oz = VacuumArcFurnaceBlock.ORE_Z / 16f;
        if (!stack.isEmpty() && melt < 1f) {
            // The charge sinks into the pool and shrinks as it melts.
            float s = SIZE * (1f - 0.8f * melt);
            pose.pushPose();
            pose.translate(ox, oy + s * 0.5f - 1.5f * melt / 16f, oz);
            pose.scale(s, s, s);
            Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED,
                    light, OverlayTexture.NO_OVERLAY, pose, buffers, level, 0);
            pose.popPose();
        }

        VertexConsumer glow = buffers.getBuffer(AntimatterReactorRenderer.Glow.TYPE);
        Matrix4f m = pose.last().pose();
        if (!stack.isEmpty() && melt > 0f) {
            // Dull red at the first drop, orange-white once it is all liquid.
            pool(m, glow, ox, oy + 0.05f / 16f, oz, POOL * Mth.sqrt(melt) / 16f,
                    255, (int) (90 + 130 * melt), (int) (30 + 120 * melt * melt), (int) (120 + 110 * melt));
        }
        if (active) {
            // The arc flickers from the electrode tip down to the charge, re-rolled each tick.
            float flicker = 0.6f + 0.4f * Mth.sin(time * 2.7f) * Mth.sin(time * 1.1f);
            float tipY = VacuumArcFurnaceBlock.ARC_Y / 16f;
            float jitter = (Mth.frac(Mth.sin((float) Math.floor(time) * 12.9898f) * 43758.547f) - 0.5f) * 0.06f;
            arc(m, glow, ox, tipY, oz, ox + jitter, oy + SIZE * 0.5f * (1f - melt), oz - jitter,
                    0.02f, 170, 215, 255, (int) (220 * flicker));
            EnigmaticCubeRenderer.spark(m, glow, ox, tipY, oz, 0.06f, 210, 235, 255, (int) (200 * flicker));
        }
        pose.popPose();
    }

    /** A flat disc of glow at height y, brightest in the middle and fading at the rim. */
    private static void pool(Matrix4f m, VertexConsumer g, float x, float y, float z, float r,
                             int red, int green, int blue, int alpha) {
        // Each segment repeats the centre, so every quad collapses to a triangular slice.
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = Mth.TWO_PI * i / SEGMENTS, a1 = Mth.TWO_PI * (i + 1) / SEGMENTS;
            g.addVertex(m, x, y, z).setColor(red, green, blue, alpha);
            g.addVertex(m, x, y, z).setColor(red, green, blue, alpha);
            g.addVertex(m, x + Mth.cos(a1) * r, y, z + Mth.sin(a1) * r).setColor(red, green, blue, alpha / 3);
            g.addVertex(m, x + Mth.cos(a0) * r, y, z + Mth.sin(a0) * r).setColor(red, green, blue, alpha / 3);
        }
    }

    /** The arc as two crossed vertical quads of half-width {@code w} between two points. */
    private static void arc(Matrix4f m, VertexConsumer g, float x0, float y0, float z0, float x1, float y1, float z1,
                            float w, int red, int green, int blue, int alpha) {
        g.addVertex(m, x0 - w, y0, z0).setColor(red, green, blue, alpha);
        g.addVertex(m, x0 + w, y0, z0).setColor(red, green, blue, alpha);
        g.addVertex(m, x1 + w, y1, z1).setColor(red, green, blue, alpha);
        g.addVertex(m, x1 - w, y1, z1).setColor(red, green, blue, alpha);
        g.addVertex(m, x0, y0, z0 - w).setColor(red, green, blue, alpha);
        g.addVertex(m, x0, y0, z0 + w).setColor(red, green, blue, alpha);
        g.addVertex(m, x1, y1, z1 + w).setColor(red, green, blue, alpha);
        g.addVertex(m, x1, y1, z1 - w).setColor(red, green, blue, alpha);
    }

    @Override
    public AABB getRenderBoundingBox(VacuumArcFurnaceBlockEntity furnace) {
        // The 3 x 3 x 3 furnace around its middle block, with the fans reaching to its edges.
        return new AABB(furnace.getBlockPos()).inflate(2.0);
    }
}
