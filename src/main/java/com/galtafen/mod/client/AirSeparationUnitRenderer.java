package com.galtafen.mod.client;

import com.galtafen.mod.block.AirSeparationUnitBlock;
import com.galtafen.mod.block.entity.AirSeparationUnitBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Draws the air-separation unit's three fans. They spin while
 * {@link AirSeparationUnitBlockEntity#isSpinning()} is true; positions are facing-relative, so the
 * whole figure rotates with the block.
 */
public class AirSeparationUnitRenderer implements BlockEntityRenderer<AirSeparationUnitBlockEntity> {

    /** The three fan centres in model coordinates: {x, y, z}. */
    private static final float[][] FANS = {
            {22f, 12.5f, -6f},
            {22f, 12.5f,  4f},
            {23f,  8.5f, 23f},
    };

    public AirSeparationUnitRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(AirSeparationUnitBlockEntity machine, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        BlockState state = machine.getBlockState();
        Level level = machine.getLevel();
        // getValue would throw on a state without FACING, so such states are skipped.
        if (level == null || !state.hasProperty(AirSeparationUnitBlock.FACING)) return;

        // Adding partialTick to the game time keeps the angle smooth between ticks. The target is
        // 1 while spinning and 0 otherwise.
        float angle = machine.fans.update(level.getGameTime() + partialTick, machine.isSpinning() ? 1f : 0f);

        // For example, SOUTH (yaw 0) gives 180 and NORTH (yaw 180) gives 0. The value is negated
        // before it is applied.
        pose.pushPose();
        // Pivot about the block centre so the rotated offsets below stay block-relative.
        float y = (state.getValue(AirSeparationUnitBlock.FACING).toYRot() + 180f) % 360f;
        pose.translate(0.5, 0.0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-y));
        pose.translate(-0.5, 0.0, -0.5);

        FanBlades.draw(pose, buffers, state, FANS, angle, packedLight, packedOverlay);
        pose.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(AirSeparationUnitBlockEntity machine) {
        // The fan centres lie outside the block's own cell, so the box grows one block each way to
        // keep them from being culled.
        return new AABB(machine.getBlockPos()).inflate(1.0);
    }
}
