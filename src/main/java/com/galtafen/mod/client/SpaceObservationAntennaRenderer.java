package com.galtafen.mod.client;

import com.galtafen.mod.block.SpaceObservationAntennaBlock;
import com.galtafen.mod.block.entity.SpaceObservationAntennaBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Assembles the antenna out of standalone baked models every frame: the mast
 * slides with its extension, the yoke turns with azimuth, the dish and the
 * reflector additionally tilt with elevation, and a beacon blinks on top once
 * the mast is fully raised.
 */
public class SpaceObservationAntennaRenderer implements BlockEntityRenderer<SpaceObservationAntennaBlockEntity> {
    /**
     * Standalone model ids. draw() looks each one up from the model manager on every call, so the
     * part models are never cached here.
     */
    public static final ModelResourceLocation MAST = ModelResourceLocation.standalone(
        ResourceLocation.fromNamespaceAndPath("galtafen", "block/space_observation_antenna_mast"));
    public static final ModelResourceLocation REFLECTOR = ModelResourceLocation.standalone(
        ResourceLocation.fromNamespaceAndPath("galtafen", "block/space_observation_antenna_reflector"));
    public static final ModelResourceLocation DISH = ModelResourceLocation.standalone(
        ResourceLocation.fromNamespaceAndPath("galtafen", "block/space_observation_antenna_dish"));
    public static final ModelResourceLocation YOKE = ModelResourceLocation.standalone(
        ResourceLocation.fromNamespaceAndPath("galtafen", "block/space_observation_antenna_yoke"));
    //Blinking light drawn at full brightness while the mast is raised
    public static final ModelResourceLocation BEACON = ModelResourceLocation.standalone(
        ResourceLocation.fromNamespaceAndPath("galtafen", "block/space_observation_antenna_beacon"));

    //Pivot of the azimuth and tilt axes, in model pixels
    private static final float PIVOT_X = 24, PIVOT_Y = 34, PIVOT_Z = 24;
    //How far the mast sinks, in pixels, when fully retracted
    private static final float MAST_TRAVEL = 3;
    //Fixed yaw offset applied after the azimuth, in degrees
    private static final float TILT_AXIS = 225f - 360f;
    //Height of the reflector's scaling centre, in pixels
    private static final float REFLECTOR_Y = 38;
    /**
     * The reflector is drawn at 1.5 times its modelled size.
     */
    private static final float REFLECTOR_SCALE = 1.5f;

    /**
     * The context is unused because every part is fetched from the model manager at draw time.
     */
    public SpaceObservationAntennaRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(SpaceObservationAntennaBlockEntity antenna, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockState state = antenna.getBlockState();
        // All parts share one cutout block-sheet buffer and render type.
        RenderType type = Sheets.cutoutBlockSheet();
        VertexConsumer buffer = buffers.getBuffer(type);
        // This push pairs with the pop at the end, so none of the antenna's transforms leak to
        // other renderers.
        pose.pushPose();
        float facingYaw = state.getValue(SpaceObservationAntennaBlock.FACING).toYRot();
        float azimuth = antenna.getAzimuth(partialTick);
        // Example: a facing with yaw 180 gives a base of 0 and no turn, and a facing with yaw 90
        // gives a base of 270.
        float base = (facingYaw + 180) % 360;
        // The facing turn happens about the block centre so the assembly stays inside its own
        // cell.
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-base));
        pose.translate(-0.5, 0, -0.5);
        //Lower the whole assembly while the mast is not fully extended
        pose.translate(0, -MAST_TRAVEL * (1 - antenna.getMast(partialTick)) / 16f, 0);
        // The mast is drawn after the sink is applied, so it moves down with it.
        draw(pose, buffer, type, state, MAST, light, overlay);
        //Turn about the pivot: azimuth for everything above the mast
        pose.translate(PIVOT_X / 16f, PIVOT_Y / 16f, PIVOT_Z / 16f);
        // Both turns are about Y, so they add up. An azimuth of 0 leaves the upper parts at
        // TILT_AXIS, which is -135 degrees.
        pose.mulPose(Axis.YP.rotationDegrees(azimuth));
        pose.mulPose(Axis.YP.rotationDegrees(TILT_AXIS));
        //The yoke only follows the azimuth, so its transform is undone afterwards
        pose.pushPose();
        // The pop restores the pivot-centred, yawed frame that the elevation tilt needs.
        pose.translate(-PIVOT_X / 16f, -PIVOT_Y / 16f, -PIVOT_Z / 16f);
        draw(pose, buffer, type, state, YOKE, light, overlay);
        pose.popPose();
        // Elevation is applied after the yaw, so the tilt axis turns with the azimuth. The dish,
        // reflector and beacon all inherit it.
        pose.mulPose(Axis.XP.rotationDegrees(antenna.getElevation(partialTick)));
        pose.translate(-PIVOT_X / 16f, -PIVOT_Y / 16f, -PIVOT_Z / 16f);
        draw(pose, buffer, type, state, DISH, light, overlay);
        //The reflector is scaled about its own centre
        pose.translate(PIVOT_X / 16f, REFLECTOR_Y / 16f, PIVOT_Z / 16f);
        // Scaling between the two translates keeps the point (24, 38, 24) px fixed. The scale is
        // never undone, so the beacon is also drawn 1.5 times larger.
        pose.scale(REFLECTOR_SCALE, REFLECTOR_SCALE, REFLECTOR_SCALE);
        pose.translate(-PIVOT_X / 16f, -REFLECTOR_Y / 16f, -PIVOT_Z / 16f);
        draw(pose, buffer, type, state, REFLECTOR, light, overlay);
        //Blink only once the mast is fully raised, offset per position so antennas don't blink in sync
        if (antenna.getLevel() != null && antenna.getMast(partialTick) >= 1f
            && Math.floorMod(antenna.getLevel().getGameTime() + antenna.getBlockPos().asLong(), BLINK_PERIOD) < BLINK_ON) {
            // floorMod keeps the phase between 0 and 29 even for a negative packed position. The
            // beacon is lit for 4 of every 30 ticks.
            draw(pose, buffer, type, state, BEACON, LightTexture.FULL_BRIGHT, overlay);
        }
        pose.popPose();
    }

    //Beacon blink cycle in ticks, and how many of them it is lit
    private static final int BLINK_PERIOD = 30;
    private static final int BLINK_ON = 4;

    /**
     * The offset is applied in the current rotated and scaled frame, so a reflector's offset is
     * stretched by 1.5. Parts are matched by identity against the constants.
     */
    private static void draw(PoseStack pose, VertexConsumer buffer, RenderType type, BlockState state,
                             ModelResourceLocation id, int light, int overlay) {
        Minecraft mc = Minecraft.getInstance();
        ModelBlockRenderer renderer = mc.getBlockRenderer().getModelRenderer();
        // Push and pop keep the offset from piling up across parts.
        pose.pushPose();
        //Parts mounted on the dish sit half a block higher than the others
        pose.translate(1, (id == DISH || id == REFLECTOR || id == BEACON) ? 1.5 : 1, 1);
        // A colour of 1, 1, 1 draws the model untinted.
        renderer.renderModel(pose.last(), buffer, state, mc.getModelManager().getModel(id),
            1f, 1f, 1f, light, overlay, ModelData.EMPTY, type);
        pose.popPose();
    }

    //The antenna reaches well beyond its anchor block
    @Override
    public boolean shouldRenderOffScreen(SpaceObservationAntennaBlockEntity antenna) {
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(SpaceObservationAntennaBlockEntity antenna) {
        // The bounds are the anchor block grown by 4 on every side, a 9 by 9 by 9 box.
        return new AABB(antenna.getBlockPos()).inflate(4);
    }
}
