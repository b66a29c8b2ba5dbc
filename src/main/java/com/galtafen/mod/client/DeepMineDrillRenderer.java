package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.DeepMineControllerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * The Deep Mine drill column: the spinning bit and the rod from the hub down to the bit. The bit eases down
 * toward the shaft and spins, so it is drawn here from the standalone models (deep_mine_drill / deep_mine_rod)
 * rather than as a static block model.
 */
public class DeepMineDrillRenderer implements BlockEntityRenderer<DeepMineControllerBlockEntity> {

    public static final ModelResourceLocation DRILL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("galtafen", "block/deep_mine_drill"));
    public static final ModelResourceLocation ROD = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("galtafen", "block/deep_mine_rod"));

    /** Scale applied to the bit model (deep_mine_drill). */
    private static final float MODEL_SHRINK = 2f;
    /** Height of the bit in blocks; the rod starts this far above the bit. */
    private static final float DRILL_HEIGHT = 4f;
    /** Spin, degrees per tick. */
    private static final float SPIN = 18f;
    /** Eased descent rate toward the dig line, blocks per tick. */
    private static final float DESCEND = 0.25f;

    /** Eased render state per BE: {bit Y, last game time, spin degrees}. Weak so removed mines drop out. */
    private static final Map<DeepMineControllerBlockEntity, float[]> STATE = new WeakHashMap<>();

    public DeepMineDrillRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(DeepMineControllerBlockEntity mine, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        Level level = mine.getLevel();
        // An unformed or unloaded mine returns before touching STATE, so it never gets an eased
        // entry.
        if (level == null || !mine.isFormed()) return;

        BlockPos origin = mine.getBlockPos();
        // SHAFT is a controller-local offset; toWorld turns it into the world position of the
        // shaft column.
        BlockPos shaft = mine.toWorld(DeepMineControllerBlockEntity.SHAFT);
        // Without a shaft the bit rests at the hub; otherwise it descends to one block above the shaft top,
        // or sinks DRILL_HEIGHT below that once the mine is drilled.
        int shaftY = mine.shaftY();
        // For example, shaftY 40 gives a target of 41, or 37 once drilled.
        float target = shaftY == DeepMineControllerBlockEntity.NOT_STARTED ? origin.getY()
                : mine.drilled() ? shaftY + 1 - DRILL_HEIGHT : shaftY + 1;

        float now = level.getGameTime() + partialTick;
        // On first sight the bit starts at its target, so a mine that is already drilled shows the
        // sunk bit with no descent.
        float[] s = STATE.computeIfAbsent(mine, m -> new float[] {target, now, 0f});
        // Clamped at zero so a backward jump in game time never raises the bit or reverses the
        // spin.
        float dt = Math.max(0f, now - s[1]);
        s[1] = now;
        // The bit only eases downward; a higher target snaps it up at once. At 0.25 blocks per
        // tick, a 20-block drop takes 80 ticks.
        s[0] = s[0] > target ? Math.max(target, s[0] - dt * DESCEND) : target;
        // Spin while the mine runs, and also while the bit is still descending.
        if (mine.spinning() || s[0] > target) s[2] = (s[2] + SPIN * dt) % 360f;

        float bottom = s[0];
        // Hub top is nine blocks above the controller; the bounding box reaches two blocks above
        // it.
        float top = origin.getY() + 8 + 1;
        RenderType type = Sheets.cutoutBlockSheet();
        VertexConsumer buffer = buffers.getBuffer(type);
        // The pose is at the controller's corner, so offsets are relative to it; the +0.5 puts the
        // axis on the block centre.
        double cx = shaft.getX() - origin.getX() + 0.5;
        double cz = shaft.getZ() - origin.getZ() + 0.5;

        // The rod is drawn in one-block slices from the top of the bit up to the hub; the last slice is
        // shortened so it ends at the top.
        float rodBottom = bottom + DRILL_HEIGHT;
        // If the bit sits within DRILL_HEIGHT of the top, there are no slices. Example: rodBottom
        // 70.5 and top 73 give slices at 70.5 and 71.5 of length 1 and one at 72.5 of length 0.5.
        for (float y = rodBottom; y < top; y++) {
            float length = Math.min(1f, top - y);
            pose.pushPose();
            pose.translate(cx, y - origin.getY(), cz);
            pose.mulPose(Axis.YP.rotationDegrees(s[2]));
            // Only Y is scaled, so a one-block rod model stretches to the slice length without
            // widening.
            pose.scale(1f, length, 1f);
            pose.translate(-0.5, 0, -0.5);
            draw(pose, buffer, type, mine, ROD,
                    LevelRenderer.getLightColor(level, BlockPos.containing(shaft.getX(), y, shaft.getZ())), overlay);
            pose.popPose();
        }

        // Once drilled, the bit is no longer drawn after it has sunk into the floor.
        if (mine.drilled() && bottom <= target) return;

        pose.pushPose();
        pose.translate(cx, bottom - origin.getY(), cz);
        pose.mulPose(Axis.YP.rotationDegrees(s[2]));
        // The -0.5 shift comes after scaling, so it moves a full block and keeps the
        // two-block-wide bit centred on the axis.
        pose.scale(MODEL_SHRINK, MODEL_SHRINK, MODEL_SHRINK);
        pose.translate(-0.5, 0, -0.5);
        draw(pose, buffer, type, mine, DRILL,
                // Tracks the bit so it's lit by where it actually is.
                LevelRenderer.getLightColor(level, BlockPos.containing(shaft.getX(), bottom + 2f, shaft.getZ())), overlay);
        pose.popPose();
    }

    private static void draw(PoseStack pose, VertexConsumer buffer, RenderType type, DeepMineControllerBlockEntity mine,
                             ModelResourceLocation id, int light, int overlay) {
        Minecraft mc = Minecraft.getInstance();
        mc.getBlockRenderer().getModelRenderer().renderModel(pose.last(), buffer, mine.getBlockState(),
                mc.getModelManager().getModel(id), 1f, 1f, 1f, light, overlay, ModelData.EMPTY, type);
    }

    // The column reaches far below the hub, so keep drawing it while the hub itself is off-screen.
    @Override
    public boolean shouldRenderOffScreen(DeepMineControllerBlockEntity mine) {
        return true;
    }

    public int getViewDistance() {
        return 256;
    }

    @Override
    public AABB getRenderBoundingBox(DeepMineControllerBlockEntity mine) {
        BlockPos pos = mine.getBlockPos();
        int minY = mine.getLevel() != null ? mine.getLevel().getMinBuildHeight() : -64;
        // Spans nine blocks in X and Z around the controller, from the world bottom, which the bit
        // can sink toward, to the hub top.
        return new AABB(pos.getX() - 4, minY, pos.getZ() - 4, pos.getX() + 5, pos.getY() + 8 + 3, pos.getZ() + 5);
    }
}
