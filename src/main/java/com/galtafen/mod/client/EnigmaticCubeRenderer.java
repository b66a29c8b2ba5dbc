package com.galtafen.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.stream.IntStream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;

/**
 * Renders the enigmatic cube item: eight octants that slowly breathe apart and close again around
 * a turning core, with the core's light leaking through the seams as a glow and a few sparks.
 */
public final class EnigmaticCubeRenderer extends BlockEntityWithoutLevelRenderer implements ItemIcons.Animated {

    /** Baked models for the eight octants; bits 0, 1 and 2 of the index pick the x, y and z side. */
    public static final ModelResourceLocation[] OCTANTS =
            IntStream.range(0, 8)
                    .mapToObj(i -> model("octant_" + i))
                    .toArray(ModelResourceLocation[]::new);
    /** Baked model of the core inside. */
    public static final ModelResourceLocation CORE = model("core");

    private static final float PX = 1f / 16f;
    // the octant and core models are drawn at half size, so the cube spans half a block
    private static final float SCALE = 0.5f;
    // widest opening of the seams, in block units before SCALE
    private static final float OPEN = 0.18f;
    private static final int SPARKS = 10;

    private static ModelResourceLocation model(String name) {
        return ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(
                "galtafen", "block/enigmatic_cube_" + name));
    }

    /** Item extension that hands out the cube's renderer. */
    public static final IClientItemExtensions EXTENSIONS = new IClientItemExtensions() {
        private EnigmaticCubeRenderer renderer;

        @Override
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            // Created on first request, because the constructor reads the dispatcher and entity
            // models from the running client.
            if (renderer == null) renderer = new EnigmaticCubeRenderer();
            return renderer;
        }
    };

    private EnigmaticCubeRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack poseStack,
                             MultiBufferSource buffer, int light, int overlay) {
        var mc = Minecraft.getInstance();
        VertexConsumer solid = buffer.getBuffer(Sheets.cutoutBlockSheet());
        // Seconds, wrapped every 360 s to keep float precision. Every spin rate below is a whole
        // number of turns per 360 s, so the rotations carry on seamlessly across the wrap.
        float t = (Util.getMillis() % 360_000L) / 1000f;
        // The seams open and close once every 12 s, resting shut for about half of it.
        float open = Math.max(0f, Mth.sin(t * Mth.TWO_PI / 12f)) * OPEN;

        poseStack.pushPose();
        poseStack.translate(0.5f, 0.5f, 0.5f);
        poseStack.mulPose(Axis.YP.rotationDegrees(t * 10f));

        // --- the core, turning faster than the shell, always full-bright -----
        poseStack.pushPose();
        poseStack.scale(SCALE, SCALE, SCALE);
        poseStack.mulPose(Axis.XP.rotationDegrees(t * 40f));
        poseStack.mulPose(Axis.ZP.rotationDegrees(t * 25f));
        baked(mc, CORE, stack, poseStack, solid, LightTexture.FULL_BRIGHT, overlay);
        poseStack.popPose();

        // --- the eight octants, pushed apart along their diagonals -----------
        poseStack.pushPose();
        poseStack.scale(SCALE, SCALE, SCALE);
        for (int i = 0; i < OCTANTS.length; i++) {
            poseStack.pushPose();
            poseStack.translate((i & 1) == 0 ? -open : open, (i & 2) == 0 ? -open : open, (i & 4) == 0 ? -open : open);
            baked(mc, OCTANTS[i], stack, poseStack, solid, light, overlay);
            poseStack.popPose();
        }
        poseStack.popPose();

        // flush the solid batch before drawing the glow
        if (buffer instanceof MultiBufferSource.BufferSource bs) bs.endBatch(Sheets.cutoutBlockSheet());

        // --- light through the seams and sparks ------------------------------
        VertexConsumer glow = buffer.getBuffer(AntimatterReactorRenderer.Glow.TYPE);
        float seam = open / OPEN;
        Matrix4f m = poseStack.last().pose();
        // The core's own light, seen only while the seams are open.
        spark(m, glow, 0, 0, 0, (3f + 5f * seam) * PX, 150, 90, 255, (int) (200 * seam));
        for (int i = 0; i < SPARKS; i++) {
            // Staggered lives of 1 / 0.4 = 2.5 s, each spark flying out from the centre along a
            // golden-angle spiral over the sphere.
            float life = Mth.frac(t * 0.4f + i * 0.618034f);
            float y = 1f - 2f * (i + 0.5f) / SPARKS;
            float ring = Mth.sqrt(1f - y * y);
            float angle = i * 2.39996f;
            float radius = Mth.lerp(life, 4f, 12f) * PX;
            int alpha = (int) (180 * Mth.sin(life * Mth.PI) * (0.3f + 0.7f * seam));
            spark(m, glow, Mth.cos(angle) * ring * radius, y * radius, Mth.sin(angle) * ring * radius,
                    (0.5f - 0.25f * life) * PX, 200, 140, 255, alpha);
        }
        poseStack.popPose();
    }

    /** Renders a baked model centred on the current origin. */
    private static void baked(Minecraft mc, ModelResourceLocation id, ItemStack stack, PoseStack poseStack,
                              VertexConsumer solid, int light, int overlay) {
        poseStack.pushPose();
        poseStack.translate(-0.5f, -0.5f, -0.5f);
        mc.getItemRenderer().renderModelLists(mc.getModelManager().getModel(id), stack, light, overlay, poseStack, solid);
        poseStack.popPose();
    }

    /**
     * A small glowing star at (x, y, z): three crossed quads of half-size {@code size}, one per
     * axis plane, so it reads from any direction. Colour and alpha are 0..255; nothing is drawn at
     * alpha 0.
     */
    static void spark(Matrix4f m, VertexConsumer glow, float x, float y, float z, float size,
                      int r, int g, int b, int a) {
        if (a <= 0) return;
        float s = size;
        // XY plane
        glow.addVertex(m, x - s, y, z).setColor(r, g, b, a);
        glow.addVertex(m, x, y - s, z).setColor(r, g, b, a);
        glow.addVertex(m, x + s, y, z).setColor(r, g, b, a);
        glow.addVertex(m, x, y + s, z).setColor(r, g, b, a);
        // YZ plane
        glow.addVertex(m, x, y, z - s).setColor(r, g, b, a);
        glow.addVertex(m, x, y - s, z).setColor(r, g, b, a);
        glow.addVertex(m, x, y, z + s).setColor(r, g, b, a);
        glow.addVertex(m, x, y + s, z).setColor(r, g, b, a);
        // XZ plane
        glow.addVertex(m, x - s, y, z).setColor(r, g, b, a);
        glow.addVertex(m, x, y, z - s).setColor(r, g, b, a);
        glow.addVertex(m, x + s, y, z).setColor(r, g, b, a);
        glow.addVertex(m, x, y, z + s).setColor(r, g, b, a);
    }
}
