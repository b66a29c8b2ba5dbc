/*
 * Draws rectenna beams in two phases that share the static QUEUED list. Each block entity render
 * only appends a formed, lit controller, and the AFTER_WEATHER event handler draws every queued
 * controller in one batch with the custom beam render type, then clears the list. For each
 * controller, draw walks a 19x19 grid of surface offsets. It emits a scrolling floor quad on each
 * surface column, and on each side that borders a non-surface column it emits vertical bands. The
 * lower part of a band is evenly lit, and the upper part fades out toward a per-band height.
 * Vertices are emitted relative to the camera under the event's model view matrix, which is set up
 * before the batch and restored after it.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.RectennaControllerBlock;
import com.galtafen.mod.block.entity.RectennaControllerBlockEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4fStack;

/** Draws the beams of every formed, lit rectenna: a scrolling translucent floor over the
 * surface and barrier bands rising from its exposed edges. The block entity renders only queue
 * the rectennas; the whole batch is drawn at the AFTER_WEATHER stage.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public class RectennaBeamRenderer implements BlockEntityRenderer<RectennaControllerBlockEntity> {

    private static final ResourceLocation BEAM =
            ResourceLocation.fromNamespaceAndPath("galtafen", "textures/misc/rectenna_beam.png");

    /**
     * Height up to which bands keep their bottom opacity. Band parts above it fade to transparent.
     */
    private static final float SOLID = 14.0f;
    /**
     * Base height of the band tops before the per-band shift of up to ±4 blocks.
     */
    private static final float TOP = 26.0f;
    /**
     * Raises the floor quads slightly above the surface height.
     */
    private static final float LIFT = 0.01f;

    /** Neighbour offsets in surface coordinates. */
    private static final int[][] SIDES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    /** Rectennas queued by the block entity renders this frame, drawn in one batch. */
    private static final List<RectennaControllerBlockEntity> QUEUED = new ArrayList<>();

    public RectennaBeamRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(RectennaControllerBlockEntity be, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {
        if (be.getLevel() == null || !be.isFormed()
                || !be.getBlockState().getValue(RectennaControllerBlock.LIT)) {
            return;
        }
        // Nothing is drawn here. Entries wait until the next AFTER_WEATHER stage event.
        QUEUED.add(be);
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // Events for other stages leave the queue untouched.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER || QUEUED.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Without a level nothing can be drawn, so the queue is emptied to keep entries from
        // building up.
        if (mc.level == null) {
            QUEUED.clear();
            return;
        }
        Vec3 cam = event.getCamera().getPosition();
        // Draw with the event's model view matrix, so positions are emitted camera-relative.
        Matrix4fStack model = RenderSystem.getModelViewStack();
        model.pushMatrix();
        model.identity();
        model.mul(event.getModelViewMatrix());
        RenderSystem.applyModelViewMatrix();
        // Each controller is translated by its position minus the camera position, which keeps
        // vertex coordinates small and relative to the camera.
        PoseStack originPose = new PoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        RenderType beamType = Beam.TYPE;
        VertexConsumer beam = buffer.getBuffer(beamType);
        // Game time plus the partial tick gives a smooth clock for the pulse, scroll and ripple.
        float clock = mc.level.getGameTime()
                + event.getPartialTick().getGameTimeDeltaPartialTick(false);
        for (RectennaControllerBlockEntity r : QUEUED) {
            // Controllers removed since they were queued are skipped.
            if (r.isRemoved()) continue;
            BlockPos pos = r.getBlockPos();
            originPose.pushPose();
            originPose.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
            draw(r, clock, originPose.last(), beam);
            originPose.popPose();
        }
        QUEUED.clear();
        // The beam batch must be flushed while the event's model view is still applied, before it
        // is popped.
        buffer.endBatch(beamType);
        model.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    /** The beams in controller-relative coordinates, emitted against the camera-relative pose. */
    private static void draw(RectennaControllerBlockEntity r, float clock,
                             PoseStack.Pose pose, VertexConsumer beam) {
        // The shared pulse varies between 0.8 and 1.0.
        float pulse = 0.9f + 0.1f * (float) Math.sin(clock * 0.08f);
        float scroll = clock * 0.03f;
        BlockPos origin = r.getBlockPos();

        // Surface offsets from -9 to 9 on both axes are tested, which gives 19x19 candidates.
        int reach = 9;
        for (int oz = -reach; oz <= reach; oz++) {
            for (int ox = -reach; ox <= reach; ox++) {
                // A negative result marks an offset that is not part of the surface. Otherwise the
                // value is a height in half blocks, so 3 puts the surface 1.5 blocks up.
                int halves = RectennaControllerBlockEntity.surfaceHalves(ox, oz);
                if (halves < 0) continue;
                float surfaceY = halves / 2.0f;
                // Offsets are turned into world columns through the controller's transform and
                // then expressed relative to the controller, matching the pose's origin.
                BlockPos here = column(r, ox, oz).subtract(origin);
                float cx = here.getX() + 0.5f;
                float cz = here.getZ() + 0.5f;
                // The floor tint is chosen by floorMod(ox*3 + oz*5, 4). For ox = 1 and oz = -1
                // that is floorMod(-2, 4) = 2. The floor is drawn at 0.55 times the pulse.
                floor(pose, beam, cx, surfaceY + LIFT, cz,
                        SHADES[Math.floorMod(ox * 3 + oz * 5, SHADES.length)],
                        0.55f * pulse, scroll);
                // Barrier bands on each side that borders no surface column.
                for (int[] dir : SIDES) {
                    // A side gets a band only when the neighbouring offset is not surface.
                    if (RectennaControllerBlockEntity.surfaceHalves(
                            ox + dir[0], oz + dir[1]) >= 0) {
                        continue;
                    }
                    BlockPos neighbor = column(r, ox + dir[0], oz + dir[1]).subtract(origin);
                    // dx and dz form the unit step toward the neighbour after the controller's
                    // rotation, so bands follow the rectenna's facing.
                    float dx = neighbor.getX() - here.getX();
                    float dz = neighbor.getZ() - here.getZ();
                    float facing = 0.49f;
                    float fx = cx + dx * facing;
                    float fz = cz + dz * facing;
                    float spread = 0.5f;
                    // The band is placed 0.49 toward the neighbour, just inside the column edge,
                    // and spread along the perpendicular (-dz, dx). For dx = 1 and dz = 0 it runs
                    // from z = cz + 0.5 to z = cz - 0.5 at x = cx + 0.49.
                    float px = -dz * spread;
                    float pz = dx * spread;
                    float x0 = fx + px, z0 = fz + pz;
                    float x1 = fx - px, z1 = fz - pz;

                    // The band starts at the higher of the column's surface and the neighbour's
                    // rim height.
                    float bottom = Math.max(surfaceY, RectennaControllerBlockEntity
                            .rimBlocks(ox + dir[0], oz + dir[1]));
                    // Adjacent columns get different horizontal texture offsets, a quarter of the
                    // texture wide each.
                    float u0 = (ox + oz) * 0.25f;
                    float u1 = u0 + 0.25f;
                    // A fixed per-band wobble: opacity ripples, the scroll speed varies,
                    // the cap shifts up to ±4 blocks.
                    int band = ox * 73 + oz * 151 + dir[0] * 17 + dir[1] * 29;
                    float h0 = hash(band), h1 = hash(band + 1);
                    float h2 = hash(band + 2), h3 = hash(band + 3);
                    // The ripple stays between 0.5 and 1.0, with a per-band speed and phase.
                    float ripple = 0.75f + 0.25f
                            * (float) Math.sin(clock * (0.04f + 0.11f * h2) + h0 * 6.28f);
                    float glow = 0.78f * pulse * ripple;
                    // Each band scrolls at 0.55 to 1.45 times the base rate and is shifted by up
                    // to 7 units.
                    float slide = scroll * (0.55f + 0.9f * h0) + h1 * 7.0f;
                    // The band top lands between 22 and 30.
                    float tall = TOP + (h3 - 0.5f) * 8.0f;
                    int shade = SHADES[Math.floorMod(ox * 7 + oz * 11 + dir[0] + dir[1] * 2,
                            SHADES.length)];
                    // The part below SOLID keeps the same opacity at both ends. The part above
                    // starts at max(bottom, SOLID) and fades to zero at its top, so a band
                    // starting at 14 or higher has only the fading part.
                    if (bottom < SOLID) {
                        band(pose, beam, x0, z0, x1, z1, u0, u1, bottom, SOLID, shade,
                                glow, glow, slide);
                    }
                    band(pose, beam, x0, z0, x1, z1, u0, u1, Math.max(bottom, SOLID), tall, shade,
                            glow, 0.0f, slide);
                }
            }
        }
    }

    /** Cheap deterministic [0,1] hash per band — the same roll every frame. */
    private static float hash(int seed) {
        // The seed is multiplied and xor-shifted twice, and the low 16 bits divided by 65535 give
        // a value in [0, 1]. The same seed always returns the same value.
        int h = seed * 0x27d4eb2d;
        h ^= h >>> 15;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        return (h & 0xffff) / 65535.0f;
    }

    private static BlockPos column(RectennaControllerBlockEntity r, int ox, int oz) {
        // Surface offsets are shifted by 10 along local z before the controller's toWorld
        // transform, so offset (0, 0) maps to local (0, 0, 10).
        return r.toWorld(new BlockPos(ox, 0, oz + 10));
    }

    private static void floor(PoseStack.Pose pose, VertexConsumer beam,
                              float cx, float y, float cz,
                              int shade, float alpha, float scroll) {
        // The tint's RGB is combined with the alpha in the top byte. An alpha of 0.55 gives (int)
        // 140.25 = 140.
        int color = ((int) (alpha * 255.0f) << 24) | shade;
        float u = cx * 0.25f, v = cz * 0.25f + scroll;
        // The eight vertices form the same quad twice with opposite winding, so the floor shows
        // from above and below.
        vertex(pose, beam, cx - 0.5f, y, cz - 0.5f, u, v, color);
        vertex(pose, beam, cx - 0.5f, y, cz + 0.5f, u, v + 0.25f, color);
        vertex(pose, beam, cx + 0.5f, y, cz + 0.5f, u + 0.25f, v + 0.25f, color);
        vertex(pose, beam, cx + 0.5f, y, cz - 0.5f, u + 0.25f, v, color);
        vertex(pose, beam, cx + 0.5f, y, cz - 0.5f, u + 0.25f, v, color);
        vertex(pose, beam, cx + 0.5f, y, cz + 0.5f, u + 0.25f, v + 0.25f, color);
        vertex(pose, beam, cx - 0.5f, y, cz + 0.5f, u, v + 0.25f, color);
        vertex(pose, beam, cx - 0.5f, y, cz - 0.5f, u, v, color);
    }

    private static void band(PoseStack.Pose pose, VertexConsumer beam,
                             float x0, float z0, float x1, float z1,
                             float u0, float u1, float yBot, float yTop,
                             int shade, float alphaBot, float alphaTop, float scroll) {
        int bot = ((int) (alphaBot * 255.0f) << 24) | shade;
        int top = ((int) (alphaTop * 255.0f) << 24) | shade;
        // V advances 0.06 per block of height plus the scroll, so the texture slides along the
        // band over time.
        float vBot = yBot * 0.06f + scroll;
        float vTop = yTop * 0.06f + scroll;
        // As with the floor, the quad is emitted in both windings so the band shows from either
        // side.
        vertex(pose, beam, x0, yBot, z0, u0, vBot, bot);
        vertex(pose, beam, x0, yTop, z0, u0, vTop, top);
        vertex(pose, beam, x1, yTop, z1, u1, vTop, top);
        vertex(pose, beam, x1, yBot, z1, u1, vBot, bot);
        vertex(pose, beam, x1, yBot, z1, u1, vBot, bot);
        vertex(pose, beam, x1, yTop, z1, u1, vTop, top);
        vertex(pose, beam, x0, yTop, z0, u0, vTop, top);
        vertex(pose, beam, x0, yBot, z0, u0, vBot, bot);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer beam,
                               float x, float y, float z, float u, float v, int color) {
        // Every vertex is full-bright, with no overlay and an upward normal, so beams ignore world
        // lighting.
        beam.addVertex(pose, x, y, z).setColor(color).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);
    }

    /** Beam tints, picked per column and per band. */
    private static final int[] SHADES = {0xFFFFFF, 0xEAF8FF, 0xD8F3FF, 0xC6ECFF};

    @Override
    public boolean shouldRenderOffScreen(RectennaControllerBlockEntity be) {
        return true;
    }

    @Override
    public int getViewDistance() {
        // Beams stay rendered up to 256 blocks away.
        return 256;
    }

    @Override
    public AABB getRenderBoundingBox(
            RectennaControllerBlockEntity be) {
        // The box is centred on local (0, 0, 10), which is grid offset (0, 0). It is inflated 10
        // blocks sideways to cover reach 9 and extended 31 blocks up to cover the band tops.
        BlockPos anchor = be.toWorld(new BlockPos(0, 0, 10));
        return new AABB(anchor)
                .inflate(10.0, 0.0, 10.0).expandTowards(0.0, 31.0, 0.0);
    }

    /** Translucent beacon-beam render type over the beam texture. */
    private static final class Beam extends RenderType {
        /**
         * The type uses quads in the block vertex format with a 0x40000-byte buffer and sorting on
         * upload. It draws with the beacon-beam shader over the beam texture, with translucent
         * blending, colour and depth writes, and the translucent target.
         */
        static final RenderType TYPE = RenderType.create("galtafen_rectenna_beam",
                DefaultVertexFormat.BLOCK,
                VertexFormat.Mode.QUADS, 0x40000, false, true,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderStateShard.RENDERTYPE_BEACON_BEAM_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(
                                BEAM, false, false))
                        .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                        .setWriteMaskState(RenderStateShard.COLOR_DEPTH_WRITE)
                        .setOutputState(RenderStateShard.TRANSLUCENT_TARGET)
                        .createCompositeState(false));

        private Beam() {
            super("", DefaultVertexFormat.BLOCK,
                    VertexFormat.Mode.QUADS, 0, false, false, () -> {}, () -> {});
        }
    }
}
