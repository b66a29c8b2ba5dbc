package com.galtafen.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renders the {@code fan_blades} model at each fan position, spinning about the vertical axis.
 * The model is authored about the block centre, so it is drawn translated to the fan and rotated
 * about its own axis.
 */
public final class FanBlades {

    public static final ModelResourceLocation MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("galtafen", "block/fan_blades"));

    /** Vertical lift, in sixteenths of a block, added to each fan's height. */
    private static final float LIFT = 0.02F;

    private FanBlades() {
    }

    /**
     * Draws the blades at every position in {@code fans} (in sixteenths of a block).
     * {@code angle} is the current rotation in degrees; alternate fans turn the opposite way.
     */
    public static void draw(PoseStack poseStack, MultiBufferSource buffers, BlockState state,
                            float[][] fans, float angle, int light, int overlay) {
        Minecraft mc = Minecraft.getInstance();
        RenderType blades = Sheets.cutoutBlockSheet();
        for (int f = 0; f < fans.length; f++) {
            poseStack.pushPose();
            // LIFT is added before the divide, so it is in sixteenths too: a fan at (8, 4, 8) sits
            // at (0.5, 0.25125, 0.5).
            poseStack.translate(fans[f][0] / 16.0F, (fans[f][1] + LIFT) / 16.0F, fans[f][2] / 16.0F);
            // Even indices turn by +angle, odd ones by -angle.
            poseStack.mulPose(Axis.YP.rotationDegrees(f % 2 == 0 ? angle : -angle));
            // Undoes the model's half-block offset after the rotation, so the blades turn about
            // their own centre at the fan position. Swapping these two steps would swing them
            // about a corner instead.
            poseStack.translate(-0.5F, 0.0F, -0.5F);
            mc.getBlockRenderer().getModelRenderer().renderModel(
                    poseStack.last(), buffers.getBuffer(blades), state, mc.getModelManager().getModel(MODEL),
                    1.0F, 1.0F, 1.0F, light, overlay, ModelData.EMPTY, blades);
            poseStack.popPose();
        }
    }
}
