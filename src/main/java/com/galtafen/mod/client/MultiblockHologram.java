package com.galtafen.mod.client;

import com.galtafen.mod.multiblock.MultiblockControllerBlockEntity;
import com.galtafen.mod.multiblock.MultiblockPattern;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4fStack;

/**
 * Client-side build helper: previews one layer of a multiblock at a time.
 * Missing blocks of the shown layer are drawn as translucent ghosts, wrong
 * blocks in their place get a red outline, and the ghost under the crosshair
 * is named in the action bar.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class MultiblockHologram {

    /** Controller pos -> the layer (pattern-local Y) currently previewed. */
    private static final Map<BlockPos, Integer> SHOWN = new HashMap<>();

    private MultiblockHologram() {
    }

    /** Cycles a controller's preview: next layer, then off past the last. */
    public static void show(BlockPos pos, int layerIndex) {
        Minecraft mc = Minecraft.getInstance();
        // Does nothing, and leaves SHOWN unchanged, when there is no player or level or the block
        // at pos is not a multiblock controller.
        if (mc.player == null || mc.level == null
                || !(mc.level.getBlockEntity(pos) instanceof MultiblockControllerBlockEntity controller)) {
            return;
        }
        int[] layers = controller.structure().layers();
        // layerIndex is an index into layers, not a Y value. Any index outside the array, negative
        // included, turns the preview off, so passing one past the last layer ends the cycle.
        if (layerIndex < 0 || layerIndex >= layers.length) {
            SHOWN.remove(pos);
            mc.player.displayClientMessage(Component.translatable(
                    "message.galtafen.multiblock.hologram_off"), true);
            return;
        }
        // The key is made immutable so a mutable BlockPos cannot change its hash after insertion.
        // The stored value is the pattern-local Y at that index, not the index itself.
        SHOWN.put(pos.immutable(), layers[layerIndex]);

        // Counts every entry on the layer whose current block is not accepted, so wrong blocks
        // count as well as empty spaces.
        int missing = 0;
        for (MultiblockPattern.Entry entry : controller.structure().entries()) {
            if (entry.local().getY() == layers[layerIndex]
                    && !entry.accepts(mc.level.getBlockState(controller.toWorld(entry.local())).getBlock())) {
                missing++;
            }
        }
        // The layer number is shown 1-based: index 0 of a 3-layer pattern reads as layer 1 of 3.
        mc.player.displayClientMessage(Component.translatable(
                "message.galtafen.multiblock.hologram_on", layerIndex + 1, layers.length, missing), true);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post post) {
        Minecraft mc = Minecraft.getInstance();
        // Runs only on every fourth game tick. When no ghost is hit, nothing is sent and the last
        // message is left to fade.
        if (SHOWN.isEmpty() || mc.player == null || mc.level == null
                || mc.level.getGameTime() % 4 != 0) {
            return;
        }
        // Throttled ghost-hit readout: "place this block next" in the action bar.
        Vec3 eye = mc.player.getEyePosition();
        // The ray reaches as far as the player can interact with blocks, so only ghosts within
        // placing reach are named.
        GhostHit ghost = ghostAt(eye, eye.add(mc.player.getViewVector(1.0F).scale(mc.player.blockInteractionRange())));
        if (ghost != null) {
            mc.player.displayClientMessage(Component.translatable(
                    "message.galtafen.multiblock.hologram_block",
                    ghost.block().getName().withStyle(ChatFormatting.AQUA)), true);
        }
    }

    /** The ghost block a ray would hit — the "place this next" answer. */
    public record GhostHit(BlockPos pos, Block block, Vec3 location) {
    }

    /**
     * Closest preview ghost intersecting the segment eye -> end, counting every
     * position of a shown layer whose block is not yet accepted.
     */
    public static GhostHit ghostAt(Vec3 eye, Vec3 end) {
        Minecraft mc = Minecraft.getInstance();
        if (SHOWN.isEmpty() || mc.level == null) {
            return null;
        }
        // Squared distances are compared, which gives the same ordering as real distances without
        // a square root.
        double best = Double.MAX_VALUE;
        GhostHit hit = null;
        for (Map.Entry<BlockPos, Integer> shown : SHOWN.entrySet()) {
            // Vanished controllers are skipped here but stay in SHOWN; only the render pass
            // removes them.
            if (!(mc.level.getBlockEntity(shown.getKey()) instanceof MultiblockControllerBlockEntity controller)) {
                continue;
            }
            for (MultiblockPattern.Entry entry : controller.structure().entries()) {
                if (entry.local().getY() != shown.getValue()) {
                    continue;
                }
                BlockPos worldPos = controller.toWorld(entry.local());
                BlockState state = mc.level.getBlockState(worldPos);
                // Wrong blocks are hit candidates here too, not only empty spaces.
                if (entry.accepts(state.getBlock())) {
                    continue;
                }
                Optional<Vec3> blockHit = new AABB(worldPos).clip(eye, end);
                if (blockHit.isPresent()) {
                    double d = blockHit.get().distanceToSqr(eye);
                    if (d < best) {
                        best = d;
                        // Copies the position so the returned hit holds a fixed value.
                        hit = new GhostHit(worldPos.immutable(), entry.block().get(), blockHit.get());
                    }
                }
            }
        }
        return hit;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing here keeps positions from one world out of the next.
        SHOWN.clear();
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // The event fires for every stage, so this keeps drawing to once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || SHOWN.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }
        Vec3 cameraPos = event.getCamera().getPosition();
        // Geometry is built camera-relative and drawn under the stage's
        // modelview matrix, restored once the batches are flushed.
        PoseStack local = new PoseStack();
        // The stack is pushed here and must be popped after the batches are flushed, or the change
        // leaks into later rendering.
        Matrix4fStack mvStack = RenderSystem.getModelViewStack();
        mvStack.pushMatrix();
        mvStack.identity();
        mvStack.mul(event.getModelViewMatrix());
        RenderSystem.applyModelViewMatrix();

        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Alpha pulses between 0.2 and 0.5 with a period of 2π/0.15, about 42 ticks.
        float pulse = 0.35F + 0.15F * (float) Math.sin(
                (level.getGameTime() + event.getPartialTick().getGameTimeDeltaPartialTick(false)) * 0.15F);
        VertexConsumer translucent = new Ghost(buffers.getBuffer(Sheets.translucentCullBlockSheet()), pulse);
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());

        BlockRenderDispatcher modelDispatcher = mc.getBlockRenderer();

        // An explicit iterator lets stale controllers be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Map.Entry<BlockPos, Integer>> iterator = SHOWN.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<BlockPos, Integer> shown = iterator.next();
            BlockPos controllerPos = shown.getKey();
            // Controllers that are gone or already complete stop previewing.
            if (!(level.getBlockEntity(controllerPos) instanceof MultiblockControllerBlockEntity controller)
                    || controller.isComplete()) {
                iterator.remove();
                continue;
            }
            for (MultiblockPattern.Entry entry : controller.structure().entries()) {
                if (entry.local().getY() != shown.getValue()) {
                    continue;
                }
                BlockPos worldPos = controller.toWorld(entry.local());
                BlockState current = level.getBlockState(worldPos);
                if (entry.accepts(current.getBlock())) {
                    continue; // already satisfied
                }
                // Ghosts are drawn only where a block could be placed directly. Anything else in
                // the space gets the outline instead.
                if (current.isAir() || current.canBeReplaced()) {
                    // Slightly shrunk ghost, centred in the block space.
                    local.pushPose();
                    // Offsetting by 0.1 and scaling by 0.8 leaves a 0.1 margin on every side,
                    // because 0.1 + 0.8 = 0.9.
                    local.translate(worldPos.getX() - cameraPos.x + 0.1, worldPos.getY() - cameraPos.y + 0.1,
                            worldPos.getZ() - cameraPos.z + 0.1);
                    local.scale(0.8F, 0.8F, 0.8F);
                    BlockState ghostState = entry.block().get().defaultBlockState();
                    modelDispatcher.getModelRenderer().renderModel(local.last(), translucent, ghostState,
                            modelDispatcher.getBlockModel(ghostState), 1F, 1F, 1F,
                            LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, ModelData.EMPTY, null);
                    local.popPose();
                } else {
                    // Wrong block in the way: red outline.
                    LevelRenderer.renderLineBox(local, lines, new AABB(worldPos)
                            .move(-cameraPos.x, -cameraPos.y, -cameraPos.z).inflate(0.002D), 1F, 0.2F, 0.2F, 1F);
                }
            }
        }
        // Flush before restoring the modelview so the draws still use it.
        buffers.endBatch(Sheets.translucentCullBlockSheet());
        buffers.endBatch(RenderType.lines());
        // Pairs with the push above.
        mvStack.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    /** Consumer that tints ghost vertices cyan and scales their alpha. */
    private record Ghost(VertexConsumer parent, float alpha) implements VertexConsumer {
        /**
         * Only the int setColor is altered. For example, white (255, 255, 255, 255) at an alpha of
         * 0.5 becomes (191, 216, 255, 127).
         */
        @Override public VertexConsumer addVertex(float x, float y, float z) { parent.addVertex(x, y, z); return this; }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) {
            parent.setColor((int) (r * 0.75F), (int) (g * 0.85F), b, (int) (a * alpha)); return this;
        }
        @Override public VertexConsumer setUv(float u, float v) { parent.setUv(u, v); return this; }
        @Override public VertexConsumer setUv1(int u, int v) { parent.setUv1(u, v); return this; }
        @Override public VertexConsumer setUv2(int u, int v) { parent.setUv2(u, v); return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { parent.setNormal(x, y, z); return this; }
    }
}
