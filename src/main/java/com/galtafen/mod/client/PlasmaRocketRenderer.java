package com.galtafen.mod.client;

import com.galtafen.mod.weapon.PlasmaGrenadeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;

/** The rocket's visual: a fiery emissive core billboarded toward the camera. No item model — the
    glow, not the sprite, is the weapon. */
public class PlasmaRocketRenderer extends EntityRenderer<PlasmaGrenadeEntity> {
    private static final int SEGMENTS = 12;

    public PlasmaRocketRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(PlasmaGrenadeEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        // The pulse swings ±15% at 1.9 radians per tick. The hot core is not pulsed, so it stays
        // steady.
        float t = entity.tickCount + partialTick;
        float pulse = 1f + 0.15f * Mth.sin(t * 1.9f); // a silent thrusting pulse

        poseStack.pushPose();
        // Centres the glow on the hitbox, and the camera rotation turns the discs to face the
        // viewer.
        poseStack.translate(0, entity.getBbHeight() / 2f, 0);
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        Matrix4f pose = poseStack.last().pose();
        VertexConsumer buffer = buffers.getBuffer(AntimatterReactorRenderer.Glow.TYPE);
        disc(buffer, pose, 0.85f * pulse, 1f, 0.30f, 0.10f, 0.35f); // outer fire
        disc(buffer, pose, 0.45f * pulse, 1f, 0.55f, 0.20f, 0.75f); // mid corona
        disc(buffer, pose, 0.18f, 1f, 0.95f, 0.85f, 1f);            // hot core
        poseStack.popPose();

        // This runs after popPose, so the base renderer sees the entity's unrotated pose.
        super.render(entity, yaw, partialTick, poseStack, buffers, light);
    }

    /** A radial-falloff disc: solid-ish centre fading to transparent at the rim, so the three
        layers stacked at slightly different scales read as one soft additive bloom. */
    private static void disc(VertexConsumer buffer, Matrix4f pose, float radius, float r, float g, float b, float a) {
        // Each segment writes four vertices with the centre repeated, so every four-vertex
        // primitive collapses to a triangular slice. Alpha runs from a at the centre to 0 at the
        // rim.
        for (int i = 0; i < SEGMENTS; i++) {
            float t0 = i * 6.2831855f / SEGMENTS;
            float t1 = (i + 1) * 6.2831855f / SEGMENTS;
            buffer.addVertex(pose, 0, 0, 0).setColor(r, g, b, a);
            buffer.addVertex(pose, 0, 0, 0).setColor(r, g, b, a);
            buffer.addVertex(pose, Mth.cos(t0) * radius, Mth.sin(t0) * radius, 0).setColor(r, g, b, 0f);
            buffer.addVertex(pose, Mth.cos(t1) * radius, Mth.sin(t1) * radius, 0).setColor(r, g, b, 0f);
        }
    }

    @Override
    public ResourceLocation getTextureLocation(PlasmaGrenadeEntity entity) {
        return InventoryMenu.BLOCK_ATLAS;
    }
}
