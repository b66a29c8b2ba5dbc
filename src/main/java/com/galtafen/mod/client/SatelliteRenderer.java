package com.galtafen.mod.client;

import com.galtafen.mod.block.SatelliteBlock;
import com.galtafen.mod.block.entity.SatelliteBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws a satellite block's standalone model, turned to the face it is
 * attached to and scaled up, with a blinking beacon.
 */
public class SatelliteRenderer implements BlockEntityRenderer<SatelliteBlockEntity> {

    /**
     * Standalone model per satellite type, keyed by the block name without
     * its {@code _satellite} suffix.
     */
    public static final Map<String, ModelResourceLocation> MODELS = new LinkedHashMap<>();

    /** Beacon light model, drawn only while the blink is on. */
    public static final ModelResourceLocation BEACON = model("beacon");

    /**
     * The model is drawn at {@code SCALE * MODEL_SHRINK} times its authored size.
     */
    private static final float MODEL_SHRINK = 3.0F;
    /**
     * 1.5 × 3 = 4.5 times the authored size.
     */
    private static final float SCALE = 1.5F;

    /** Height of the model's base, in model units. */
    private static final float BASE_Y = 0.3333333F;

    /** Beacon blink cycle in game ticks: on for BLINK_ON out of every BLINK_PERIOD. */
    private static final int BLINK_PERIOD = 30;
    private static final int BLINK_ON = 4;

    static {
        // Keys must match block names after the name mapping in render.
        for (String type : new String[] {"observation", "communication", "mapping", "navigation",
                "geological", "telescope"}) {
            MODELS.put(type, model(type));
        }
    }

    private static ModelResourceLocation model(String name) {
        return ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(
                "galtafen", "block/satellite_" + name));
    }

    public SatelliteRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(SatelliteBlockEntity satellite, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockState state = satellite.getBlockState();
        // The model and the beacon share this cutout block sheet buffer.
        RenderType type = Sheets.cutoutBlockSheet();
        VertexConsumer buffer = buffers.getBuffer(type);

        AttachFace face = state.getValue(SatelliteBlock.FACE);
        Direction facing = state.getValue(SatelliteBlock.FACING);

        // Turn to the facing, tip the model onto the attached face, then scale
        // it up about its base.
        float spin = face == AttachFace.CEILING ? facing.toYRot() : facing.toYRot() + 180.0F;
        pose.pushPose();
        pose.translate(0.5D, 0.5D, 0.5D);
        pose.mulPose(Axis.YP.rotationDegrees(-spin));
        // Floor 0°, wall −90° and ceiling −180° tip the model onto its attached face.
        pose.mulPose(Axis.XP.rotationDegrees(face == AttachFace.FLOOR ? 0.0F
                : face == AttachFace.WALL ? -90.0F : -180.0F));
        // Order matters. This first moves to the block's base, then scales, then the last
        // translate is in model units and puts the model's base centre at that point.
        pose.translate(0.0D, -0.5D, 0.0D);
        pose.scale(SCALE * MODEL_SHRINK, SCALE * MODEL_SHRINK, SCALE * MODEL_SHRINK);
        pose.translate(-0.5D, -BASE_Y, -0.5D);

        // The space telescope's model is "telescope"; other blocks drop the _satellite suffix.
        String key = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        draw(pose, buffer, type, state,
                MODELS.get(key.equals("space_telescope") ? "telescope" : key.replace("_satellite", "")),
                light, overlay);

        // The blink phase is offset by position so nearby beacons don't blink in step.
        if (satellite.getLevel() != null
                && Math.floorMod(satellite.getLevel().getGameTime() + satellite.getBlockPos().asLong(),
                BLINK_PERIOD) < BLINK_ON) {
            // Full brightness for the beacon.
            draw(pose, buffer, type, state, BEACON, LightTexture.FULL_BRIGHT, overlay);
        }
        pose.popPose();
    }

    /**
     * Renders one standalone model through the current pose.
     */
    private static void draw(PoseStack pose, VertexConsumer buffer, RenderType type,
                             BlockState state, ModelResourceLocation id, int light, int overlay) {
        Minecraft mc = Minecraft.getInstance();
        mc.getBlockRenderer().getModelRenderer().renderModel(pose.last(), buffer, state,
                mc.getModelManager().getModel(id), 1.0F, 1.0F, 1.0F, light, overlay,
                ModelData.EMPTY, type);
    }

    /**
     * The scaled model reaches past the block's bounds.
     */
    @Override
    public boolean shouldRenderOffScreen(SatelliteBlockEntity satellite) {
        return true;
    }

    /** A fixed box around the block that covers the scaled model. */
    @Override
    public AABB getRenderBoundingBox(SatelliteBlockEntity satellite) {
        // A box 5 blocks out in each direction from the satellite's block.
        return new AABB(satellite.getBlockPos()).inflate(5);
    }
}
