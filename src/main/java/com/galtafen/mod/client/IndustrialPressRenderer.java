/*
 * Animates a press block entity each frame. The ram and rod standalone models are turned to match
 * the block's FACING and lowered by a distance taken from the entity's ram phase. The entity's
 * render stack, if it has one, is then drawn lying flat just above the block floor. Both passes
 * use the light value passed to render.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.IndustrialPressBlock;
import com.galtafen.mod.block.entity.IndustrialPressBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

public class IndustrialPressRenderer implements BlockEntityRenderer<IndustrialPressBlockEntity> {

    public static final ModelResourceLocation RAM = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("galtafen", "block/industrial_press_ram"));

    public static final ModelResourceLocation ROD = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("galtafen", "block/industrial_press_rod"));

    private static final float DIE_Y = 0.003125F;
    private static final float SIZE = 9F / 16F;
    /**
     * Travel of the full stroke in pixels. It is divided by 16 further down, so a full stroke
     * lowers the ram 10.4 / 16 = 0.65 blocks.
     */
    private static final float STROKE = 10.4F;

    public IndustrialPressRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(IndustrialPressBlockEntity press, float partialTick,
            PoseStack pose, MultiBufferSource buffers, int light, int overlay) {

        // For phases from 0 to 1, stroke returns 0 to 1, so drop runs from 0 up to STROKE pixels
        // and back to 0.
        float drop = STROKE * stroke(press.ramPhase(partialTick));

        pose.pushPose();
        pose.translate(0.5D, 0.0D, 0.5D);
        // The rotation is about the block centre and adds 180 degrees to the negated facing angle.
        // For example, a facing with toYRot 90 gives (-90 + 180) % 360 = 90.
        pose.mulPose(Axis.YP.rotationDegrees((-press.getBlockState().getValue(IndustrialPressBlock.FACING)
                .toYRot() + 180.0F) % 360.0F));
        // This undoes the centring and lowers the models by the drop in one step.
        pose.translate(-0.5D, -drop / 16.0F, -0.5D);

        final RenderType type = Sheets.cutoutBlockSheet();
        // Both models use the same render type, so they share one buffer.
        VertexConsumer buffer = buffers.getBuffer(type);
        draw(pose, buffer, type, press, RAM, light, overlay);
        draw(pose, buffer, type, press, ROD, light, overlay);

        // The pose is popped here so that the item below is neither lowered nor given the extra
        // 180-degree turn.
        pose.popPose();

        ItemStack stack = press.getRenderStack();
        if (stack.isEmpty())
            return;

        pose.pushPose();
        pose.translate(0.5D, DIE_Y, 0.5D);
        pose.mulPose(Axis.YP.rotationDegrees(-press.getBlockState().getValue(IndustrialPressBlock.FACING).toYRot()));
        // A 90-degree turn about X lays the item flat, and the scale shrinks it to 9/16 of its
        // size.
        pose.mulPose(Axis.XP.rotationDegrees(90.0F));
        pose.scale(SIZE, SIZE, SIZE);
        pose.translate(0.0F, 0.0F, -0.03125F);

        Minecraft.getInstance().getItemRenderer().renderStatic(stack,
                ItemDisplayContext.NONE, light, OverlayTexture.NO_OVERLAY, pose, buffers, press.getLevel(), 0);
        pose.popPose();
    }

    // Ram travel as a fraction of the full stroke: eased descent, dwell at the bottom, then return.
    private static float stroke(float phase) {
        // Phase 0 to 0.30 is a quadratic descent, where phase 0.15 gives 0.25. The ram then dwells
        // at the bottom until 0.45. From there a sine return brings it back, where phase 0.725
        // gives 1 - sin(pi/4), about 0.29.
        if (phase < 0.30F) {
            float t = phase / 0.30F;
            return t * t;
        }
        if (phase < 0.45F)
            return 1.0F;
        float t = (phase - 0.45F) / 0.55F;
        return 1.0F - Mth.sin(t * (Mth.PI / 2F));
    }

    private static void draw(PoseStack pose, VertexConsumer buffer, RenderType type,
            IndustrialPressBlockEntity press, ModelResourceLocation id, int light, int overlay) {

        Minecraft mc = Minecraft.getInstance();
        // The baked model is looked up by id and drawn with a white tint using the given light and
        // overlay.
        mc.getBlockRenderer().getModelRenderer().renderModel(
                pose.last(), buffer, press.getBlockState(),
                mc.getModelManager().getModel(id),
                1.0F, 1.0F, 1.0F, light, overlay, ModelData.EMPTY, type);
    }

    @Override
    public AABB getRenderBoundingBox(IndustrialPressBlockEntity press) {
        // The block's box grows by one block on every side, giving a 3x3x3 render box.
        return new AABB(press.getBlockPos()).inflate(1.0D);
    }
}
