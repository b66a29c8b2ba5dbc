package com.galtafen.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Renders the cargo rocket item: the entity's hull from {@link CargoRocketRenderer}, shrunk to
 * stand one block tall. The display transforms of the item model tilt and place it.
 */
public final class CargoRocketItemRenderer extends BlockEntityWithoutLevelRenderer {

    /** The rocket is 20 blocks tall; this makes it 0.95 of a block. */
    private static final float SCALE = 0.95f / 20f;

    /** Item extension that hands out the rocket's renderer. */
    public static final IClientItemExtensions EXTENSIONS = new IClientItemExtensions() {
        private CargoRocketItemRenderer renderer;

        @Override
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            // Created on first request, because the constructor reads the dispatcher and entity
            // models from the running client.
            if (renderer == null) renderer = new CargoRocketItemRenderer();
            return renderer;
        }
    };

    private CargoRocketItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack poseStack,
                             MultiBufferSource buffer, int light, int overlay) {
        poseStack.pushPose();
        // Stood on the centre of the block's floor, with a sliver of room at the top.
        poseStack.translate(0.5f, 0.025f, 0.5f);
        poseStack.scale(SCALE, SCALE, SCALE);
        CargoRocketRenderer.draw(poseStack.last(), buffer.getBuffer(Sheets.cutoutBlockSheet()), light, overlay);
        poseStack.popPose();
    }
}
