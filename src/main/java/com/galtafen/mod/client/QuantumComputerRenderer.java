/*
 * Renders a formed quantum computer's standalone model centred two blocks behind its controller at
 * twice the block scale. It also renders a second full-bright glow model whose colour multiplier
 * follows a fade level. Fade state is kept per block entity in a weak map as {level, last render
 * time}. Each render moves the level by the elapsed ticks divided by 40, toward 1 while the
 * computer is cold and toward 0 otherwise. The enlarged bounding box and off-screen rendering keep
 * the model drawn while the controller block itself is out of view.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Renders the Quantum Computer's chandelier model behind the controller, with an emissive
 * glow variant that fades in while the computer is cold and fades out otherwise. */
public class QuantumComputerRenderer implements BlockEntityRenderer<QuantumComputerBlockEntity> {

    /**
     * Both models resolve to galtafen:block/quantum_computer_<name> as standalone model locations.
     */
    public static final ModelResourceLocation CHANDELIER =
            model("chandelier");
    public static final ModelResourceLocation GLOW =
            model("glow");

    private static ModelResourceLocation model(String name) {
        return ModelResourceLocation.standalone(
                ResourceLocation.fromNamespaceAndPath("galtafen", "block/quantum_computer_" + name));
    }

    private static final float MODEL_SCALE = 2.0f;

    /** Ticks for the glow to fade fully in or out. */
    private static final float FADE_TICKS = 40.0f;
    /** Per computer: current glow level and the time it was last rendered. */
    private static final Map<QuantumComputerBlockEntity, float[]> FADE =
            new WeakHashMap<>();

    public QuantumComputerRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(QuantumComputerBlockEntity be, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {
        // Nothing is drawn, and no fade state is created or advanced, while the level is missing
        // or the structure is unformed.
        if (be.getLevel() == null || !be.isFormed()) {
            return;
        }
        Level level = be.getLevel();
        float time = level.getGameTime() + partialTick;
        // A newly seen computer starts at its end state, fully lit if already cold and dark
        // otherwise, so it does not fade on first sight.
        float[] s = FADE.computeIfAbsent(be, k -> new float[] {k.isCold() ? 1.0f : 0.0f, time});
        // Elapsed time is measured since this entity's last render. A negative gap is treated as
        // zero, so the level never moves the wrong way.
        float dt = Math.max(0.0f, time - s[1]);
        s[1] = time;
        // Worked example: at level 0.5 with the computer cold, 10 ticks later the level is 0.5 +
        // 10/40 = 0.75. A full fade from 0 to 1 takes 40 ticks, and the result is clamped to [0,
        // 1].
        s[0] = Math.max(0.0f, Math.min(1.0f, s[0]
                + (be.isCold() ? dt : -dt) / FADE_TICKS));
        // Centre the model two blocks behind the controller; light is sampled two blocks up
        // in that column.
        Direction back = be.facing().getOpposite();
        // For a controller facing north, back is south (step z = +1), giving ox 0.5 and oz 2.5.
        // The light sample is then taken at the block offset (0, 2, 2).
        double ox = 0.5 + back.getStepX() * 2;
        double oz = 0.5 + back.getStepZ() * 2;
        BlockPos samplePos = be.getBlockPos().offset((int) Math.floor(ox), 2, (int) Math.floor(oz));
        RenderType cutout = Sheets.cutoutBlockSheet();
        VertexConsumer buffer = bufferSource.getBuffer(cutout);
        poseStack.pushPose();
        // Moving to the column centre, scaling by 2 and then shifting by -0.5 in scaled units
        // makes the model's unit span cover two blocks centred on that column, starting one block
        // above the controller.
        poseStack.translate(ox, 1.0, oz);
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        poseStack.translate(-0.5, 0.0, -0.5);
        draw(poseStack, buffer, cutout, be, CHANDELIER, 1.0f,
                LevelRenderer.getLightColor(level, samplePos), packedOverlay);
        // The glow pass is skipped entirely at level zero. Otherwise the fade level is passed as
        // the RGB shade, so the glow dims as it fades.
        if (s[0] > 0.0f) {
            draw(poseStack, buffer, cutout, be, GLOW, s[0],
                    LightTexture.FULL_BRIGHT, packedOverlay);
        }
        poseStack.popPose();
    }

    private static void draw(PoseStack poseStack, VertexConsumer buffer, RenderType renderType,
                             QuantumComputerBlockEntity be, ModelResourceLocation location,
                             float shade, int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.getInstance();
        // Both passes use the cutout block sheet and the controller's block state, with the shade
        // applied equally to red, green and blue.
        mc.getBlockRenderer().getModelRenderer().renderModel(
                poseStack.last(), buffer, be.getBlockState(),
                mc.getModelManager().getModel(location),
                shade, shade, shade, packedLight, packedOverlay, ModelData.EMPTY, renderType);
    }

    @Override
    public boolean shouldRenderOffScreen(QuantumComputerBlockEntity be) {
        // Returning true keeps the renderer running when the controller block itself is culled,
        // since the model extends beyond it.
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(QuantumComputerBlockEntity be) {
        BlockPos pos = be.getBlockPos();
        // The box spans x and z from -4 to +5 and y from 0 to +6 relative to the controller,
        // covering the model drawn two blocks behind and above it.
        return new AABB(pos.getX() - 4, pos.getY(), pos.getZ() - 4,
                pos.getX() + 5, pos.getY() + 5 + 1, pos.getZ() + 5);
    }
}
