/*
 * Draws a fabrication unit's moving parts each frame, on top of the block's own model. The pose is
 * rotated once for the block's facing, and every part is drawn in that frame: two arms whose
 * bridge, carriage and tool models follow the offsets from ArmMotion, a full-bright glow model,
 * fan blades, up to the plate spots' worth of display items lying on the plate, and additive
 * sparks at each arm's tool tip while the unit runs. Animation time and blend come from the block
 * entity for the given partial tick, so the arms and sparks move smoothly between ticks.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.FabricationUnitBlock;
import com.galtafen.mod.block.entity.FabricationUnitBlockEntity;
import com.galtafen.mod.fabrication.ArmMotion;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

/** Renders the working gantry: two arms scanning the plate on their rails. */
public class FabricationUnitRenderer implements BlockEntityRenderer<FabricationUnitBlockEntity> {
    /**
     * Standalone models, looked up as galtafen:block/fabrication_unit_<name>.
     */
    public static final ModelResourceLocation BRIDGE = model("bridge");
    public static final ModelResourceLocation CARRIAGE = model("carriage");
    public static final ModelResourceLocation TOOL_A = model("tool_a");
    public static final ModelResourceLocation TOOL_B = model("tool_b");
    public static final ModelResourceLocation GLOW = model("glow");

    /** Fan hub positions, block-local pixels: x, y, z. */
    private static final float[][] FANS = {
            {-8, 32, 8 + 15},
            {24, 32, 8 + 15}
    };

    private static final float[][] PLATE_SPOTS = {{1, 10}, {15, 11}, {2, 22}, {14, 21}};

    /**
     * Builds a standalone model location, which needs its own registration before getModel can
     * return a real model.
     */
    private static ModelResourceLocation model(String name) {
        return ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(
                "galtafen", "block/fabrication_unit_" + name));
    }

    /**
     * The context is not used, since models are looked up from Minecraft's model manager at draw
     * time.
     */
    public FabricationUnitRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(FabricationUnitBlockEntity unit, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockState state = unit.getBlockState();
        RenderType type = Sheets.cutoutBlockSheet();
        VertexConsumer buffer = buffers.getBuffer(type);
        float blend = unit.getBlend(partialTick);
        float time = unit.getAnimTime(partialTick);

        pose.pushPose();
        // Direction.toYRot gives south 0 and north 180, so adding 180 makes a north-facing unit
        // unrotated and a south-facing one turned by 180 degrees about the block centre.
        float yRot = (state.getValue(FabricationUnitBlock.FACING).toYRot() + 180.0F) % 360.0F;
        pose.translate(0.5, 0.0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-yRot));
        pose.translate(-0.5, 0.0, -0.5);

        // Each arm: bridge, carriage and tool models, offset along its rail.
        for (int arm = 0; arm < 2; arm++) {
            // The offsets are in pixels: index 0 moves along x, 1 moves up and 2 moves along the
            // rail in z. The bridge takes only z, the carriage adds x and the tool adds y, so the
            // three parts stay stacked on each other.
            float[] off = ArmMotion.offset(arm, time, blend);
            float armZ = off[2] + ArmMotion.BASE_Z[arm];
            draw(pose, buffer, type, state, BRIDGE, 0, 0, armZ, light, overlay);
            draw(pose, buffer, type, state, CARRIAGE, off[0], 0, armZ, light, overlay);
            draw(pose, buffer, type, state, arm == 0 ? TOOL_A : TOOL_B, off[0], off[1], armZ, light, overlay);
        }

        // Full-bright light makes the glow model ignore the surrounding light level.
        draw(pose, buffer, type, state, GLOW, 0, 0, 0, LightTexture.FULL_BRIGHT, overlay);
        if (unit.getLevel() != null) {
            // The fan state is advanced with the game time plus partial tick, aiming for 1 while
            // running and 0 when idle.
            FanBlades.draw(pose, buffers, state, FANS,
                    unit.fans.update(unit.getLevel().getGameTime() + partialTick, unit.isRunning() ? 1.0F : 0.0F),
                    light, overlay);
        }

        List<ItemStack> stacks = unit.getDisplayStacks();
        for (int i = 0; i < stacks.size(); i++) {
            pose.pushPose();
            // Spot coordinates are pixels on the plate, divided by 16 for blocks; each item is
            // turned a further 37 degrees per index so the items do not line up, laid flat by the
            // x rotation and shrunk to 0.3.
            pose.translate(PLATE_SPOTS[i][0] / 16.0f, 12.75f / 16.0f, PLATE_SPOTS[i][1] / 16.0f);
            pose.mulPose(Axis.YP.rotationDegrees(i * 37.0f));
            pose.mulPose(Axis.XP.rotationDegrees(90.0f));
            pose.scale(0.3f, 0.3f, 0.3f);
            Minecraft.getInstance().getItemRenderer().renderStatic(stacks.get(i),
                    ItemDisplayContext.FIXED, light, overlay, pose, buffers, unit.getLevel(), i);
            pose.popPose();
        }

        if (unit.isRunning()) {
            VertexConsumer sparks = buffers.getBuffer(RenderType.lightning());
            for (int arm = 0; arm < 2; arm++) {
                // Only while the bit is in the work.
                if (ArmMotion.phase(arm, (int) time) < ArmMotion.MOVE_TICKS) {
                    continue;
                }
                // The seed changes only every two animation ticks, so a spark pattern holds for
                // two ticks before a new one is drawn; for example time 10.7 gives 5 × 31 = 155
                // for arm 0 and 156 for arm 1, so the two arms never share a pattern.
                drawSparks(pose, sparks, ArmMotion.tip(arm, time, blend), (int) (time / 2) * 31 + arm);
            }
        }
        pose.popPose();
    }

    private static void draw(PoseStack pose, VertexConsumer buffer, RenderType type, BlockState state,
                             ModelResourceLocation id, float x, float y, float z, int light, int overlay) {
        pose.pushPose();
        // Offsets arrive in pixels and are turned into blocks here, with a push and pop so each
        // part starts from the rotated block frame.
        pose.translate(x / 16.0f, y / 16.0f, z / 16.0f);
        Minecraft mc = Minecraft.getInstance();
        ModelBlockRenderer renderer = mc.getBlockRenderer().getModelRenderer();
        renderer.renderModel(pose.last(), buffer, state,
                mc.getModelManager().getModel(id), 1.0f, 1.0f, 1.0f, light, overlay, ModelData.EMPTY, type);
        pose.popPose();
    }

    /**
     * Sparks at the tool tip: three crossed glow quads as a halo, then six
     * random needle splinters, two crossed quads apiece so they read from any
     * angle.
     */
    private static void drawSparks(PoseStack pose, VertexConsumer buffer, float[] tip, int seed) {
        RandomSource random = RandomSource.create(seed);
        Matrix4f matrix = pose.last().pose();

        // The halo half-size is 0.05 to 0.08 blocks; the three quads lie in the xy, zy and xz
        // planes around a point just above the tip.
        float glow = 0.05f + random.nextFloat() * 0.03f;
        halo(buffer, matrix, tip[0], tip[1] + 0.01f, tip[2], glow, 0,0, 0,glow,0);
        halo(buffer, matrix, tip[0], tip[1] + 0.01f, tip[2], 0,0,glow, 0,glow,0);
        halo(buffer, matrix, tip[0], tip[1] + 0.01f, tip[2], glow, 0,0, 0,0,glow);

        for (int i = 0; i < 6; i++) {
            double yaw = random.nextDouble() * Math.PI * 2.0;
            // Pitch runs from 0 to 1.2 radians, so every needle points level or upward, never down
            // into the plate.
            double pitch = random.nextDouble() * 1.2;
            float length = 0.04f + random.nextFloat() * 0.09f;
            float dx = (float) (Math.cos(yaw) * Math.cos(pitch)) * length;
            float dy = (float) Math.sin(pitch) * length;
            float dz = (float) (Math.sin(yaw) * Math.cos(pitch)) * length;
            float w = 0.012f;
            quad(buffer, matrix, tip[0], tip[1], tip[2], dx, dy, dz, 0,w,0);
            // The second quad's width is (-dz, 0, dx) × 0.15, horizontal and at right angles to
            // the needle, and it grows with the needle's length.
            quad(buffer, matrix, tip[0], tip[1], tip[2], dx, dy, dz, -dz * 0.15f, 0, dx * 0.15f);
        }
    }

    private static void halo(VertexConsumer buffer, Matrix4f matrix,
                             float cx, float cy, float cz,
                             float ux, float uy, float uz, float vx, float vy, float vz) {
        float[][] c = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        // The second pass repeats the corners in reverse order, so the quad has a front face on
        // both sides and is still seen when culling drops back faces.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 4; i++) {
                float[] p = c[pass == 0 ? i : 3 - i];
                buffer.addVertex(matrix, cx + ux * p[0] + vx * p[1],
                                cy + uy * p[0] + vy * p[1],
                                cz + uz * p[0] + vz * p[1])
                        .setColor(255, 200, 90, 70);
            }
        }
    }

    private static void quad(VertexConsumer buffer, Matrix4f matrix, float ox, float oy, float oz,
                             float dx, float dy, float dz, float wx, float wy, float wz) {
        // Corners 0 and 1 sit at the origin spread by ±w, corners 2 and 3 at the far end d spread
        // the same way, giving a thin strip from the tip outward.
        float[][] c = {{-wx, -wy, -wz}, {wx, wy, wz}, {dx + wx, dy + wy, dz + wz}, {dx - wx, dy - wy, dz - wz}};
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 4; i++) {
                int idx = pass == 0 ? i : 3 - i;
                float[] p = c[idx];
                // The far end is drawn orange and partly transparent while the root stays white
                // and opaque, so each needle fades as it flies out.
                boolean hot = idx >= 2;
                buffer.addVertex(matrix, ox + p[0], oy + p[1], oz + p[2])
                        .setColor(255, hot ? 210 : 255, hot ? 90 : 230, hot ? 160 : 255);
            }
        }
    }

    @Override
    public boolean shouldRenderOffScreen(FabricationUnitBlockEntity unit) {
        return true; // arms reach outside the footprint
    }

    @Override
    public AABB getRenderBoundingBox(FabricationUnitBlockEntity unit) {
        // The one-block box grows by 2 on every side and then 2 more upward, covering x and z from
        // −2 to +3 and y from −2 to +5 around the block.
        return new AABB(unit.getBlockPos()).inflate(2.0).expandTowards(0, 2, 0);
    }
}
