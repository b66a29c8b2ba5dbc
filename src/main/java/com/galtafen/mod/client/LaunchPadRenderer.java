package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Draws the launch pad marking, a flat textured square centred on the rocket
 * base, once the controller reports a complete pad.
 */
public class LaunchPadRenderer implements BlockEntityRenderer<LaunchControllerBlockEntity> {
    private static final ResourceLocation MARKING =
            ResourceLocation.fromNamespaceAndPath("galtafen", "textures/block/launch_pad_marking.png");
    /** Half the marking's edge length, in blocks. */
    private static final float HALF = 3.5f;

    public LaunchPadRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(LaunchControllerBlockEntity controller, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        Level level = controller.getLevel();
        // Nothing is drawn until the controller reports a complete pad.
        if (level == null || !controller.isPadComplete()) return;
        BlockPos base = controller.rocketBase();
        BlockPos origin = controller.getBlockPos();
        int packed = LevelRenderer.getLightColor(level, base); // light at the pad, not the controller
        // Offsets are taken from the controller because the pose starts at its block; +0.5 centres
        // the marking on the base block. Example: base x 10 with controller x 12 gives cx = −1.5,
        // so the marking spans −5 to 2.
        float cx = base.getX() - origin.getX() + 0.5f;
        float y = base.getY() - origin.getY() + 0.002f; // just above the floor's top face
        float cz = base.getZ() - origin.getZ() + 0.5f;

        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucent(MARKING));
        PoseStack.Pose last = pose.last();
        // The four corners map the whole texture once across the 7 × 7 square.
        vertex(vc, last, cx - HALF, y, cz - HALF, 0f, 0f, packed, overlay);
        vertex(vc, last, cx - HALF, y, cz + HALF, 0f, 1f, packed, overlay);
        vertex(vc, last, cx + HALF, y, cz + HALF, 1f, 1f, packed, overlay);
        vertex(vc, last, cx + HALF, y, cz - HALF, 1f, 0f, packed, overlay);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float z,
                               float u, float v, int light, int overlay) {
        vc.addVertex(pose, x, y, z).setColor(0xFFFFFFFF)
                .setUv(u, v).setOverlay(overlay).setLight(light).setNormal(pose, 0f, 1f, 0f);
    }

    @Override
    public AABB getRenderBoundingBox(LaunchControllerBlockEntity controller) {
        // The marking reaches well past the controller's own block, so the box covers the whole pad.
        return new AABB(controller.rocketBase()).inflate(HALF + 1.0, 1.0, HALF + 1.0);
    }
}
