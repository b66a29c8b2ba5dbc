package com.galtafen.mod.client;

import com.galtafen.mod.weapon.LaserFireMode;
import com.galtafen.mod.weapon.LaserRifleItem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The laser rifle's item render: body, tinted glow, five energy segments, the
 * optional scope, and the mode-specific barrel parts (rings, petals, nozzle,
 * prongs, launcher), all posed from {@link LaserRifleAnim}. Glow colour comes
 * from the animation state; the fire flash blends that tint toward white.
 */
public final class LaserRifleRenderer extends BlockEntityWithoutLevelRenderer implements ItemIcons.Animated {

    public static final ModelResourceLocation BODY = model("body");
    public static final ModelResourceLocation GLOW = model("glow");
    public static final ModelResourceLocation SEGMENT = model("segment");
    public static final ModelResourceLocation SCOPE = model("scope");
    public static final ModelResourceLocation RETICLE = model("reticle");
    // Barrel shroud and the scattergun's four iris petals (0/90/180/270°)
    public static final ModelResourceLocation BARREL = model("barrel");
    public static final ModelResourceLocation PETAL = model("petal");
    // Charged: rotating energy rings
    public static final ModelResourceLocation RING = model("ring");
    public static final ModelResourceLocation RING_GLOW = model("ring_glow");
    // Beam: emitter nozzle that extends along the bore
    public static final ModelResourceLocation NOZZLE = model("nozzle");
    public static final ModelResourceLocation NOZZLE_GLOW = model("nozzle_glow");
    // Arc: prongs that thrust out
    public static final ModelResourceLocation PRONG = model("prong");
    public static final ModelResourceLocation PRONG_GLOW = model("prong_glow");
    // Pulse grenade: launcher that slides out
    public static final ModelResourceLocation LAUNCHER = model("launcher");
    public static final ModelResourceLocation LAUNCHER_GLOW = model("launcher_glow");

    /** Every standalone part model this renderer draws. */
    public static final List<ModelResourceLocation> MODELS = List.of(
            BODY, GLOW, SEGMENT, SCOPE, RETICLE, BARREL, PETAL, RING, RING_GLOW,
            NOZZLE, NOZZLE_GLOW, PRONG, PRONG_GLOW, LAUNCHER, LAUNCHER_GLOW);

    /**
     * null comes first for the quads that have no cull face; the six directions then add each
     * face's quads, so every quad of a part model is drawn.
     */
    private static final Direction[] SIDES = {
            null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    /** One model pixel. */
    static final float PX = 1.0F / 16.0F;

    /** The bore axis, which the turning barrel parts rotate about. */
    static final float BORE_X = 8 * PX;
    static final float BORE_Y = 10.5F * PX;
    static final float MUZZLE_Z = -14 * PX;
    static final float NOZZLE_OUT = 4.25F * PX; // beam nozzle extension

    private static final int SEGMENTS = 5; // energy segments, back to front
    private static final int RINGS = 4; // charged-mode energy rings
    private static final int PETALS = 4; // scattergun petals
    private static final float SEGMENT_STEP = 0.9F * PX; // gap between segments

    private static final float RING_GAP = 1.25F * PX; // idle spacing between rings
    private static final float RING_CHARGED_GAP = 2.25F * PX; // ring spacing in charged mode

    private static final float PETAL_OPEN = 0.5F * PX; // scattergun petal lift
    private static final float PETAL_TILT = 30F; // scattergun petal flare about each hinge
    private static final float PETAL_HINGE_Y = 12.5F * PX;
    private static final float PETAL_HINGE_Z = -10F * PX;
    private static final float PRONG_OUT = 11F * PX; // arc prong extension
    private static final float LAUNCHER_OUT = 8.5F * PX; // grenade launcher extension
    private static final float SLIDE = 1F * PX; // barrel slide per unit of anim.slide

    // First-person scope viewport quad, written to the mask before the rifle is drawn.
    private static final float EYE_X1 = 0.396875F;
    private static final float EYE_X2 = 0.603125F;
    private static final float EYE_Y1 = 0.94375F;
    private static final float EYE_Y2 = 1.15F;
    private static final float EYE_Z = 1.40625F;

    private static final float PETAL_SHIFT = 0.02F * PX; // depth offset against z-fighting

    private static final float FLASH_WHITE = 0.6F; // fire flash blends this much toward white
    private static final float RING_IDLE = 0.45F; // ring glow outside charged mode
    private static final float RING_DARK = 0.25F; // ring glow before charge reaches it
    private static final float SEGMENT_DARK = 0.15F; // drained segments show this much glow

    private static final float TP_KICK = 1.5F * PX; // max recoil kick in third person
    private static final float TP_SHAKE = 0.25F * PX; // max shake in third person

    /**
     * Scratch tint that anim.color fills at the start of each render; lit reads it, so it must be
     * filled before any lit call.
     */
    private final float[] color = new float[3];

    LaserRifleRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    private static ModelResourceLocation model(String name) {
        return ModelResourceLocation.standalone(
                ResourceLocation.fromNamespaceAndPath("galtafen", "block/laser_rifle_" + name));
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose,
                             MultiBufferSource buffers, int light, int overlay) {
        Minecraft mc = Minecraft.getInstance();
        float pt = mc.getTimer().getGameTimeDeltaPartialTick(false);
        boolean firstPerson = context.firstPerson();
        // Every context other than the two left-hand ones, including GUI and ground, counts as
        // right-handed.
        HumanoidArm arm = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND ? HumanoidArm.LEFT : HumanoidArm.RIGHT;

        // Only in-hand renders are animated; everything else uses the rest pose.
        LivingEntity holder = firstPerson ? mc.player
                : (context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                ? LaserRifleClient.rendering() : null);
        LaserRifleAnim anim = holder != null ? LaserRifleAnim.of(holder, arm, stack) : LaserRifleAnim.rest(stack);

        boolean scope = LaserRifleItem.hasScope(stack);
        // The scope viewport is only shown for the main-hand rifle in first person.
        boolean scopeView = scope && firstPerson && holder != null
                && arm == holder.getMainArm() && LaserRifleClient.scopeView(pt);
        if (scopeView) {
            mask(pose, buffers); // drawn first so the body is depth-tested against it
        }

        VertexConsumer buffer = buffers.getBuffer(Sheets.cutoutBlockSheet());

        // Must come before the first tinted or lit call below, which read color.
        anim.color(pt, color);

        pose.pushPose();
        if (holder != null && !firstPerson) { // recoil/shake: third person only
            pose.translate(anim.jx(pt) * TP_SHAKE, anim.jy(pt) * TP_SHAKE, anim.kick(pt) * TP_KICK);
        }
        put(pose, buffer, BODY, light, overlay);
        float white = anim.flash(pt) * FLASH_WHITE; // fire flash blends the tint toward white
        // Example: a red channel of 0.2 at full flash gives white = 0.6 and 0.2 + 0.8 × 0.6 =
        // 0.68.
        tinted(pose, buffer, GLOW, light, overlay,
                color[0] + (1F - color[0]) * white,
                color[1] + (1F - color[1]) * white,
                color[2] + (1F - color[2]) * white);

        long capacity = LaserRifleItem.capacity(stack);
        // An item with zero capacity reads as empty instead of dividing by zero. The long energy
        // is divided as a double.
        float energy = capacity > 0 ? (float) ((double) LaserRifleItem.energy(stack) / capacity) : 0F;
        for (int i = 0; i < SEGMENTS; i++) {
            pose.pushPose();
            pose.translate(0F, 0F, SEGMENT_STEP * i);
            // Segment i is lit only while the fraction is above i/5. At 0.5 the first three are
            // lit (0, 0.2, 0.4), at exactly 0.2 only the first, and at 0 none.
            lit(pose, buffer, SEGMENT, light, overlay, energy > i / (float) SEGMENTS ? 1F : SEGMENT_DARK);
            pose.popPose();
        }

        if (scope) {
            put(pose, buffer, SCOPE, light, overlay);
        }
        if (scopeView) {
            lit(pose, buffer, RETICLE, light, overlay, 1F);
        }
        // Barrel and its attachments slide together
        pose.pushPose();
        pose.translate(0F, 0F, anim.slide(pt) * SLIDE);
        put(pose, buffer, BARREL, light, overlay);
        float charged = anim.blend(LaserFireMode.CHARGED, pt);
        float charge = anim.charge(pt);
        float spin = anim.spin(pt);
        // At full charge the ring glow pulses.
        float ready = charge >= 1F ? 0.85F + 0.15F * Mth.sin(
                (mc.level != null ? mc.level.getGameTime() + pt : 0F) * 0.8F) : 1F;
        float gap = Mth.lerp(charged, RING_GAP, RING_CHARGED_GAP);
        for (int i = 0; i < RINGS; i++) {
            pose.pushPose(); // alternate rings spin in opposite directions
            // Ring i sits i gaps further along negative z, and the gap widens as charged mode
            // blends in.
            pose.translate(0F, 0F, -gap * i);
            rotate(pose, Axis.ZP.rotationDegrees(i % 2 == 0 ? spin : -spin),
                    BORE_X, BORE_Y, 0F);
            put(pose, buffer, RING, light, overlay);
            // Example: a charge of 0.6 gives rb of 1, 1, 0.4 and 0 for the four rings.
            float rb = Mth.clamp(charge * 4 - i, 0F, 1F); // each ring lights up over a quarter of the charge
            // Outside charged mode every ring glows at 0.45. In charged mode each ring goes from
            // 0.25 to 1 as its quarter fills, times the pulse of 0.7 to 1, which holds at 0.85
            // with no level.
            lit(pose, buffer, RING_GLOW, light, overlay,
                    Mth.lerp(charged, RING_IDLE, (RING_DARK + (1F - RING_DARK) * rb) * ready));
            pose.popPose();
        }
        // Scattergun: petals flare out about their hinges
        float open = anim.blend(LaserFireMode.SCATTER, pt);
        for (int k = 0; k < PETALS; k++) {
            pose.pushPose();
            // Odd petals are shifted by PETAL_SHIFT along z so neighbouring petals that overlap do
            // not z-fight.
            if (k % 2 == 1) pose.translate(0F, 0F, -PETAL_SHIFT);
            // Order matters. Each petal is first turned to its quarter about the bore, then lifted
            // and tilted in that turned frame, so all four open outward.
            rotate(pose, Axis.ZP.rotationDegrees(90 * k), BORE_X, BORE_Y, 0F);
            if (open > 0F) {
                pose.translate(0F, PETAL_OPEN * open, 0F);
                rotate(pose, Axis.XP.rotationDegrees(PETAL_TILT * open), 0F, PETAL_HINGE_Y, PETAL_HINGE_Z);
            }
            put(pose, buffer, PETAL, light, overlay);
            pose.popPose();
        }
        // Beam: the nozzle extends along the bore axis and spins
        pose.pushPose();
        // Negative z points the same way as MUZZLE_Z, so the nozzle moves toward the muzzle as
        // beam mode blends in.
        pose.translate(0F, 0F, -NOZZLE_OUT * anim.blend(LaserFireMode.BEAM, pt));
        rotate(pose, Axis.ZP.rotationDegrees(anim.nozzle(pt)), BORE_X, BORE_Y, 0F);
        put(pose, buffer, NOZZLE, light, overlay);
        lit(pose, buffer, NOZZLE_GLOW, light, overlay, 1F);
        pose.popPose();
        // Ends the barrel slide, so the prongs and launcher below are not moved by anim.slide.
        pose.popPose();
        // Arc + grenade: the prongs and the launcher slide out
        pose.pushPose();
        pose.translate(0F, 0F, -PRONG_OUT * anim.blend(LaserFireMode.ARC, pt));
        put(pose, buffer, PRONG, light, overlay);
        lit(pose, buffer, PRONG_GLOW, light, overlay, 1F);
        pose.popPose();
        pose.pushPose();
        pose.translate(0F, 0F, -LAUNCHER_OUT * anim.blend(LaserFireMode.GRENADE, pt));
        put(pose, buffer, LAUNCHER, light, overlay);
        lit(pose, buffer, LAUNCHER_GLOW, light, overlay, 1F);
        pose.popPose();
        // Matches the push made before the third-person recoil.
        pose.popPose();
    }

    /** Draws the scope viewport quad with {@link Mask} and flushes it right away. */
    private static void mask(PoseStack pose, MultiBufferSource buffers) {
        // This quad writes depth only, so rifle parts drawn later behind it fail the depth test
        // and the viewport stays clear.
        VertexConsumer mask = buffers.getBuffer(Mask.TYPE);
        Matrix4f m = pose.last().pose();
        mask.addVertex(m, EYE_X1, EYE_Y1, EYE_Z).setColor(0, 0, 0, 255);
        mask.addVertex(m, EYE_X2, EYE_Y1, EYE_Z).setColor(0, 0, 0, 255);
        mask.addVertex(m, EYE_X2, EYE_Y2, EYE_Z).setColor(0, 0, 0, 255);
        mask.addVertex(m, EYE_X1, EYE_Y2, EYE_Z).setColor(0, 0, 0, 255);
        // Only a BufferSource can be flushed here. With any other source the quad stays in its
        // batch.
        if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.endBatch(Mask.TYPE); // flush before the rifle draws
        }
    }

    /** Rotates about the pivot (x, y, z). */
    private static void rotate(PoseStack pose, Quaternionf rotation, float x, float y, float z) {
        // Translate to the pivot, rotate, then translate back. This order is what keeps the pivot
        // fixed.
        pose.translate(x, y, z);
        pose.mulPose(rotation);
        pose.translate(-x, -y, -z);
    }

    private static BakedModel baked(ModelResourceLocation id) {
        return Minecraft.getInstance().getModelManager().getModel(id);
    }

    /** Untinted parts that carry their own texture colours. */
    private static void put(PoseStack pose, VertexConsumer buffer, ModelResourceLocation id, int light, int overlay) {
        // Passing ItemStack.EMPTY means no item colour tint is applied.
        Minecraft.getInstance().getItemRenderer().renderModelLists(baked(id), ItemStack.EMPTY, light, overlay, pose, buffer);
    }

    /** {@link #tinted} with the current colour at a scalar brightness. */
    private void lit(PoseStack pose, VertexConsumer buffer, ModelResourceLocation id,
                            int light, int overlay, float brightness) {
        tinted(pose, buffer, id, light, overlay,
                color[0] * brightness, color[1] * brightness, color[2] * brightness);
    }

    /** Draws every quad of the model with the given colour. */
    private static void tinted(PoseStack pose, VertexConsumer buffer, ModelResourceLocation id,
                               int light, int overlay, float r, float g, float b) {
        BakedModel model = baked(id);
        for (Direction side : SIDES) {
            // Reseeded for every side so a model with random quad choices yields the same quads on
            // every call.
            RANDOM.setSeed(42L);
            for (BakedQuad quad : model.getQuads(null, side, RANDOM, ModelData.EMPTY, null)) {
                buffer.putBulkData(pose.last(), quad, r, g, b, 1F, light, overlay, false);
            }
        }
    }

    private static final RandomSource RANDOM = RandomSource.create();

    /** Render type for the scope viewport: position-colour quads, depth write only, no culling. */
    static final class Mask extends RenderType {
        /**
         * Colour writes are off and only depth is written. With culling off, both faces of the
         * quad count.
         */
        static final RenderType TYPE = create("galtafen_scope_mask",
                DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 256, false, false,
                CompositeState.builder()
                        .setShaderState(POSITION_COLOR_SHADER)
                        .setWriteMaskState(DEPTH_WRITE)
                        .setCullState(NO_CULL)
                        .createCompositeState(false));

        /**
         * Subclassing only gives access to RenderType's protected create and state fields. This
         * constructor is not called.
         */
        private Mask() {
            super("", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 0, false, false, () -> {}, () -> {});
        }
    }
}
