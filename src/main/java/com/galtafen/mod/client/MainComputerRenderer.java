/*
 * Draws the animated parts of a main computer block each frame: tape reels, fans, a monitor that
 * rises on a neck and turns toward the camera, a status screen, LED grids and, when a result is
 * unseen, a beacon with sweeping rays. All animation state lives in client fields of the block
 * entity, so render both reads and advances it, using the clamped time since the previous frame as
 * the step for every easing. The whole pose is first turned to the block's facing. The glow quads
 * and text are then placed in block pixels after a 1/16 scale. Waking and sleeping follow the
 * camera distance with hysteresis, and local sounds mark the transitions.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.MainComputerBlock;
import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

public class MainComputerRenderer implements BlockEntityRenderer<MainComputerBlockEntity> {

    /**
     * Standalone models, looked up by location, so each part can be moved, scaled or spun on its
     * own.
     */
    public static final ModelResourceLocation MONITOR = model("monitor");
    public static final ModelResourceLocation NECK = model("neck");
    public static final ModelResourceLocation REEL = model("reel");

    /** Подъём монитора, шея и поворот лица к игроку (в пикселях и градусах). */
    private static final float LIFT = 13F, NECK_Y = 12F, NECK_LEN = 3F;
    /**
     * PIVOT_Z is the depth of the monitor's vertical turning axis. PIVOT_X is used as the X of the
     * beacon ray centre.
     */
    private static final float PIVOT_X = 8F, PIVOT_Z = 9.75F, MAX_YAW = 50F;
    /** Гистерезис: просыпается ближе 5.5 блока, засыпает дальше 7. */
    private static final float WAKE = 5.5F, SLEEP = 7F;

    /** Центры вращения лент (пиксели, x/y). */
    private static final float[][] REELS = {{-8, 15}, {-8, 24}, {24, 15}, {24, 24}};
    /** Центры вентиляторов (x, y, z). */
    private static final float[][] FANS = {{-8, 31.5F, 24}, {24, 31.5F, 24}};
    /**
     * Indexed by a hash masked with & 3, so indices 0..3 cover exactly these four entries.
     */
    private static final float[] REEL_SPEEDS = {1.6F, 0.7F, -0.9F, 2.3F};
    /** Сетка 6×7 на корпусе + по 8 боковых с каждой стороны; {x, y, z, ряд}. */
    private static final float[][] LEDS;
    static {
        // Each entry is {x, y, z, row}; the row drives the running wave shown when a result is
        // ready.
        var leds = new ArrayList<float[]>();
        // 7 rows × 6 columns = 42 grid LEDs at y 13..25 step 2. They are added first so that index
        // < CORE_LEDS identifies them.
        for (int row = 0; row < 7; row++)
            for (int col : new int[]{2, 4, 6, 9, 11, 13}) leds.add(new float[]{col, 13 + row * 2, 17.98F, row});
        // Left (x=-3) and right (x=18) LEDs are interleaved and share row i, so the wave reaches
        // both sides together; total 42 + 16 = 58.
        for (int i = 0; i < 8; i++) {
            leds.add(new float[]{-3, 12 + i * 2, 18.98F, i});
            leds.add(new float[]{18, 12 + i * 2, 18.98F, i});
        }
        LEDS = leds.toArray(new float[0][]);
    }
    /** Первые 42 — сетка корпуса, остальные — боковые. */
    private static final int CORE_LEDS = 42;
    /**
     * Colours are 0xRRGGBB with no alpha; text callers OR an alpha byte in, and rect takes alpha
     * as a separate argument.
     */
    private static final int GREEN = 0x5CFF7A, AMBER = 0xF2A33A, CYAN = 0x5FD8F0;
    private static final int WHITE = 0xE8F4FF, ORANGE = 0xF29B48, GREY = 0x7F95A3;
    /**
     * Pixels per font unit; the screen width of 13 px holds about 108 font units.
     */
    private static final float TEXT = 0.12F;
    /** Глубина плоскости экрана. */
    private static final float SCREEN_Z = 8.72F;

    /**
     * Builds a standalone location galtafen:block/main_computer_<id>.
     */
    private static ModelResourceLocation model(String id) {
        return ModelResourceLocation.standalone(
                ResourceLocation.fromNamespaceAndPath("galtafen", "block/main_computer_" + id));
    }

    /**
     * The context is unused; the renderer keeps no state of its own between frames.
     */
    public MainComputerRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(MainComputerBlockEntity be, float pt, PoseStack pose, MultiBufferSource bs,
                       int light, int overlay) {
        BlockState state = be.getBlockState();
        Level level = be.getLevel();
        // Skips rendering without a level, or when the state lacks FACING, since every transform
        // below depends on it.
        if (level == null || !state.hasProperty(MainComputerBlock.FACING)) return;
        Direction facing = state.getValue(MainComputerBlock.FACING);
        float time = level.getGameTime() + pt;
        // Clamping to 0..2 keeps a long pause or a backwards clock from jumping the animations.
        // For example, clientTime 100 and time 180 give a dt of only 2.
        float dt = Mth.clamp(time - be.clientTime, 0, 2);
        be.clientTime = time;
        boolean research = be.isResearching();
        // Activity is shown only when researching and powered; ready is tracked independently of
        // both.
        boolean live = research && be.isPowered();
        boolean ready = be.hasUnseenResult();

        float yRot = (facing.toYRot() + 180) % 360;
        float rad = -yRot * Mth.DEG_TO_RAD;
        float s = Mth.sin(rad), c = Mth.cos(rad);
        // 0.109375 blocks is 1.75 px, so this local point sits at PIVOT_Z 9.75 (the centre 8 plus
        // 1.75). It is rotated by s and c into world space to measure from the monitor pivot.
        float lx = 0, lz = 0.109375F;
        BlockPos pos = be.getBlockPos();
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        double rx = cam.x - (pos.getX() + 0.5 + lx * c + lz * s);
        double rz = cam.z - (pos.getZ() + 0.5 - lx * s + lz * c);
        double ry = cam.y - (pos.getY() + 1.25);
        // Hysteresis: the threshold is SLEEP while awake and WAKE while asleep, and it is compared
        // squared to avoid a root. At a distance of 6 blocks either state persists.
        boolean awake = rx * rx + ry * ry + rz * rz
                < Mth.square(be.clientAwake ? SLEEP : WAKE);
        // Звук пробуждения только на клиенте.
        if (awake != be.clientAwake) {
            // The flag is updated first, so the sound plays once per transition.
            be.clientAwake = awake;
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5,
                    awake ? SoundEvents.PISTON_EXTEND : SoundEvents.PISTON_CONTRACT,
                    SoundSource.BLOCKS, 0.15F, 1.7F, false);
        }

        // --- Подъём на первых 60% открытия, поворот на остальных 40%, загрузка экрана за 20 тиков ---
        be.clientOpen = approach(be.clientOpen, awake ? 1F : 0F, dt / 30F);
        // approach with step dt/30 takes open from 0 to 1 in 30 ticks. For example, open 0.3 gives
        // 0.5, smooth(0.5) = 0.5, and a lift of 6.5 px.
        float open = be.clientOpen;
        float lift = LIFT * smooth(Mth.clamp(open / 0.6F, 0, 1));
        // turn stays 0 until open reaches 0.6. Open 0.8 maps to 0.5, and smooth gives 0.5.
        float turn = smooth(Mth.clamp((open - 0.6F) / 0.4F, 0, 1));
        float yaw = 0;
        if (awake) {
            float fx = facing.getStepX(), fz = facing.getStepZ();
            // atan2(cross, dot) of the facing and the camera offset gives the signed horizontal
            // angle from the front to the camera. It is negated for Y rotation and clamped to
            // ±50°.
            yaw = Mth.clamp((float) -Math.toDegrees(Math.atan2(fx * rz - fz * rx, fx * rx + fz * rz)),
                    -MAX_YAW, MAX_YAW);
        }
        // Exponential ease at 0.12 per tick, capped at 1. While asleep the target is 0, so the
        // monitor swings back to straight.
        be.clientYaw += (yaw * turn - be.clientYaw) * Math.min(1, dt * 0.12F);

        float prevBoot = be.clientBoot;
        // Boot resets to 0 whenever open falls below 0.6; otherwise it fills in 20 ticks.
        be.clientBoot = open >= 0.6F ? Math.min(1, prevBoot + dt / 20F) : 0;
        // The chirp fires exactly when boot crosses 0.3, the end of the power-on strip.
        if (prevBoot < 0.3F && be.clientBoot >= 0.3F)
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5,
                    SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.BLOCKS, 0.2F, 1.8F, false);

        // Ленты: скорость меняется раз в 50 тиков, разгон плавный.
        float reelTarget = live ? REEL_SPEEDS[hash((int) (time / 50F)) & 3] : 0;
        // Reel speed eases toward the target at 0.08 per tick. The target is re-picked every 50
        // ticks and is 0 when not live.
        be.clientReelSpeed += (reelTarget - be.clientReelSpeed) * Math.min(1, dt * 0.08F);
        // The angle advances speed × 8 degrees per tick. The +1440 keeps the modulo non-negative,
        // since a step is at most 2 × 2.3 × 8 = 36.8. Because 1440 is 4 × 360 and 1440 × 1.25 is 5
        // × 360, the wrap does not jump either reel speed.
        be.clientReel = (be.clientReel + be.clientReelSpeed * dt * 8 + 1440) % 1440;

        // The target fan speed is 1 when live, 0.4 when awake or researching, and 0.15 otherwise.
        float fanSpeed = be.fans.update(time, live ? 1F : awake || research ? 0.4F : 0.15F);

        pose.pushPose();
        // Rotates about the block centre rather than its corner.
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-yRot));
        pose.translate(-0.5, 0, -0.5);

        RenderType cutout = Sheets.cutoutBlockSheet();
        VertexConsumer bc = bs.getBuffer(cutout);
        // Одна модель ленты стоит у первого центра; каждая копия сдвигается
        // к своему центру и вращается вокруг него.
        for (int i = 0; i < REELS.length; i++) {
            pose.pushPose();
            // Translates to centre i, spins, then translates back by centre 0. Odd-indexed reels
            // spin 1.25 times faster.
            pose.translate(REELS[i][0] / 16F, REELS[i][1] / 16F, 0);
            pose.mulPose(Axis.ZP.rotationDegrees(be.clientReel * (i % 2 == 0 ? 1F : 1.25F)));
            pose.translate(-REELS[0][0] / 16F, -REELS[0][1] / 16F, 0);
            draw(pose, bc, cutout, state, REEL, light, overlay);
            pose.popPose();
        }
        FanBlades.draw(pose, bs, state, FANS, fanSpeed, light, overlay);

        // Stays at or below 0 until lift passes LIFT - NECK_LEN = 10 px and reaches 1 at 13 px.
        // For example, a lift of 11.5 gives 0.5.
        float neckLen = (lift - (LIFT - NECK_LEN)) / NECK_LEN;
        if (neckLen > 0) {
            // Шея вытягивается на последних пикселях подъёма, масштаб по Y вокруг y=12.
            pose.pushPose();
            pose.translate(0, NECK_Y / 16F, 0);
            pose.scale(1, Math.min(1, neckLen), 1);
            pose.translate(0, -NECK_Y / 16F, 0);
            draw(pose, bc, cutout, state, NECK, light, overlay);
            pose.popPose();
        }

        pose.pushPose();
        // Turns the monitor about (8, PIVOT_Z) and then drops it by lift - LIFT: 0 when fully
        // raised, -13 px when closed. The model is therefore built in its raised position.
        pose.translate(0.5F, 0, PIVOT_Z / 16F);
        pose.mulPose(Axis.YP.rotationDegrees(be.clientYaw));
        pose.translate(-0.5F, (lift - LIFT) / 16F, -PIVOT_Z / 16F);
        draw(pose, bc, cutout, state, MONITOR, light, overlay);

        // Pixel units for the screen, still inside the monitor pose so the screen follows both yaw
        // and lift.
        pose.scale(0.0625F, 0.0625F, 0.0625F);
        if (be.clientBoot > 0) screen(be, pose, bs, time, be.clientBoot, research, live, ready);
        pose.popPose();

        // The monitor pose is popped here, so the LEDs and beacon stay fixed to the body, only
        // turned by facing.
        pose.scale(0.0625F, 0.0625F, 0.0625F);
        leds(pose, bs, time, live, research, ready);
        if (ready) beacon(pose, bs, time);
        pose.popPose();
    }

    /**
     * Renders a standalone model with a white tint and empty model data, at the current pose
     * matrix.
     */
    private static void draw(PoseStack pose, VertexConsumer bc, RenderType type, BlockState state,
                             ModelResourceLocation id, int light, int overlay) {
        Minecraft mc = Minecraft.getInstance();
        mc.getBlockRenderer().getModelRenderer().renderModel(pose.last(), bc, state,
                mc.getModelManager().getModel(id), 1, 1, 1, light, overlay,
                ModelData.EMPTY, type);
    }

    // ----- Дисплей -----

    private static void screen(MainComputerBlockEntity be, PoseStack pose, MultiBufferSource bs,
                               float time, float boot, boolean research, boolean live, boolean ready) {
        // До 0.3 загрузки — раскрывающаяся полоса включения, дальше фон, развёртка и текст.
        VertexConsumer glow = bs.getBuffer(AntimatterReactorRenderer.Glow.TYPE);
        // Each rect adds four vertices, one quad, to the glow buffer.
        Matrix4f m = pose.last().pose();
        if (boot < 0.3F) {
            float t = boot / 0.3F;
            // The half-height grows from 0.12 to 4 px along t². It is centred at y=20, so at t=1
            // it spans 16..24, the same as the background, while alpha drops from 0.9 to 0.3.
            float half = Mth.lerp(t * t, 0.12F, 4);
            rect(glow, m, 1.5F, 20 - half, 14.5F, 20 + half, SCREEN_Z, 0xCFFFE8, 0.9F - 0.6F * t);
            return;
        }
        // The background and text fade in over boot 0.3..0.55.
        float fade = Math.min(1, (boot - 0.3F) / 0.25F);
        rect(glow, m, 1.5F, 16, 14.5F, 24, SCREEN_Z, 0x1F6F55, 0.22F * fade);
        // % binds before +, so scan sweeps y 16..23.6 at 0.25 px per tick and repeats every 30.4
        // ticks.
        float scan = 16 + time * 0.25F % 7.6F;
        rect(glow, m, 1.5F, scan, 14.5F, scan + 0.4F, 8.715F, 0x8FFFD0, 0.07F * fade);

        Font font = Minecraft.getInstance().font;
        // The alpha byte is at least 0x08, shifted into the top byte for ORing with the RGB
        // colours.
        int a0 = Math.max(0x08, (int) (fade * 0xFF)) << 24;
        // The caret flips every 8 ticks.
        boolean caret = (int) (time / 8F) % 2 == 0;

        pose.pushPose();
        // Origin at the top-right of the screen (14.5, 24). The 180° turn makes the text read from
        // the front, and the negative Y scale matches the font's downward Y.
        pose.translate(14.5F, 24, 8.71F);
        pose.mulPose(Axis.YP.rotationDegrees(180));
        pose.scale(TEXT, -TEXT, TEXT);
        Matrix4f t = pose.last().pose();
        text(font, bs, t, tr("header"), 4, 3, ORANGE | a0);
        String owner = be.getOwnerName();
        // An empty owner name is shown as "-".
        text(font, bs, t, "> " + (owner.isEmpty() ? "-" : owner), 4, 13, GREY | a0);
        if (ready) {
            text(font, bs, t, tr("complete"), 4, 25, (caret ? GREEN : 0x2E7F3D) | a0);
        } else if (research) {
            text(font, bs, t, tr(live ? "researching" : "no_power"), 4, 25,
                    (live ? GREEN : caret ? AMBER : 0x7A5220) | a0);
            var id = be.getResearch();
            // Uppercased with Locale.ROOT so the result does not depend on the user's locale case
            // rules.
            String name = id == null ? "" : Component.translatable(
                    "research." + id.getNamespace() + "." + id.getPath() + ".name")
                    .getString().toUpperCase(Locale.ROOT);
            text(font, bs, t, marquee(font, name, 100, time), 4, 35, WHITE | a0);
            float p = be.displayProgress(time);
            VertexConsumer bar = bs.getBuffer(AntimatterReactorRenderer.Glow.TYPE);
            // The track spans 4..76 font units and the fill covers 4 + 72p, so p is used as a 0..1
            // fraction. The percentage is truncated.
            rect(bar, t, 4, 47, 76, 53, 0, 0x1F6F55, 0.5F * fade);
            rect(bar, t, 4, 47, 4 + 72 * p, 53, 0, live ? GREEN : AMBER, 0.75F * fade);
            text(font, bs, t, (int) (p * 100) + "%", 80, 46, WHITE | a0);
        } else {
            text(font, bs, t, tr("ready"), 4, 25, 0x5CFF7A | a0);
            text(font, bs, t, tr("idle") + (caret ? "_" : ""), 4, 35, 0xB8C8D0 | a0);
        }
        pose.popPose();
    }

    // ----- Индикаторы (emissive) -----

    private static void leds(PoseStack pose, MultiBufferSource bs, float time,
                             boolean live, boolean research, boolean ready) {
        VertexConsumer buf = bs.getBuffer(AntimatterReactorRenderer.Glow.TYPE);
        Matrix4f m = pose.last().pose();
        int ti = (int) time;
        for (int i = 0; i < LEDS.length; i++) {
            float[] ld = LEDS[i];
            // The seed depends only on the index, so each LED keeps the same pattern across
            // frames.
            int h = hash(i * 7919 + 13);
            boolean core = i < CORE_LEDS;
            boolean on;
            int color;
            if (ready) {
                // бегущая волна по рядам
                on = Math.floorMod(ti / 3 - (int) ld[3], 8) < 3;
                color = GREEN;
            } else if (live) {
                // Each LED re-rolls every 3..10 ticks, set by its hash, and is on for 3 of 4
                // outcomes.
                on = (hash(h + ti / (3 + (h & 7))) & 3) != 0;
                // pick is 0..8. Core LEDs are amber or cyan at 1/9 each and otherwise green; side
                // LEDs are amber at 4/9.
                int pick = (h >>> 4) % 9;
                color = core ? (pick == 0 ? AMBER : pick == 1 ? CYAN : GREEN)
                        : (pick < 4 ? AMBER : GREEN);
            } else if (research) {
                // All LEDs with an even hash flash together, 10 ticks on and 10 off.
                on = ti / 10 % 2 == 0 && (h & 1) == 0;
                color = AMBER;
            } else {
                // Each LED has a bucket of 16..47 ticks and a 0..63-tick phase, so they change at
                // different times, each lit about 1 time in 5.
                on = hash(h + (ti + (h >>> 8 & 63)) / (16 + (h & 31))) % 5 == 0;
                color = core ? GREEN : CYAN;
            }
            // A 0.8 px square inset by 0.1 inside its 1 px cell.
            if (on) rect(buf, m, ld[0] + 0.1F, ld[1] + 0.1F, ld[0] + 0.9F, ld[1] + 0.9F, ld[2], color, 0.9F);
        }
    }

    // ----- Завершение: маяк и лучи -----

    private static void beacon(PoseStack pose, MultiBufferSource bs, float time) {
        VertexConsumer b = bs.getBuffer(AntimatterReactorRenderer.Glow.TYPE);
        Matrix4f m = pose.last().pose();
        // Pulses between 0.15 and 0.75.
        float k = 0.45F + 0.3F * Mth.sin(time * 0.4F);
        // светящийся куб-маяк на макушке
        float x1 = 6.3F, y1 = 30.95F, z1 = 22.8F, x2 = 9.7F, y2 = 32.1F, z2 = 26.2F;
        // Front and back faces, the two x-sides, then the top from four explicit vertices.
        rect(b, m, x1, y1, x2, y2, z1, AMBER, k);
        rect(b, m, x1, y1, x2, y2, z2, AMBER, k);
        side(b, m, x1, y1, z1, x1, y2, z2, AMBER, k);
        side(b, m, x2, y1, z1, x2, y2, z2, AMBER, k);
        b.addVertex(m, x1, y2, z1).setColor(0xF2 / 255F, 0xA3 / 255F, 0x3A / 255F, k);
        b.addVertex(m, x1, y2, z2).setColor(0xF2 / 255F, 0xA3 / 255F, 0x3A / 255F, k);
        b.addVertex(m, x2, y2, z2).setColor(0xF2 / 255F, 0xA3 / 255F, 0x3A / 255F, k);
        b.addVertex(m, x2, y2, z1).setColor(0xF2 / 255F, 0xA3 / 255F, 0x3A / 255F, k);

        // пара вращающихся лучей от маяка
        float cx = PIVOT_X, cy = 31.5F, cz = 24.5F, len = 22;
        for (int ray = 0; ray < 2; ray++) {
            // Two rays half a turn apart, turning at 0.18 rad per tick.
            float ang = time * 0.18F + ray * Mth.PI;
            float dx = Mth.cos(ang), dz = Mth.sin(ang);
            // The horizontal perpendicular to the ray direction, used to widen the flat beam.
            float px = -dz, pz = dx;
            // The ray starts 1.6 px from the centre and ends 22 px out.
            float ox = cx + dx * 1.6F, oz = cz + dz * 1.6F;
            float ex = cx + dx * len, ez = cz + dz * len;
            // A vertical and a horizontal quad cross along the ray, each widening from 1 px to 8
            // px.
            beam(b, m, ox, cy - 0.5F, oz, ox, cy + 0.5F, oz, ex, cy + 4, ez, ex, cy - 4, ez);
            beam(b, m, ox - px * 0.5F, cy, oz - pz * 0.5F, ox + px * 0.5F, cy, oz + pz * 0.5F,
                    ex + px * 4, cy, ez + pz * 4, ex - px * 4, cy, ez - pz * 4);
        }
    }

    /**
     * The first two vertices have alpha 0.35 and the last two 0, so the quad fades toward its far
     * edge.
     */
    private static void beam(VertexConsumer b, Matrix4f m, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3,
                             float x4, float y4, float z4) {
        float R = 0xF2 / 255F, G = 0xA3 / 255F, B = 0x3A / 255F;
        b.addVertex(m, x1, y1, z1).setColor(R, G, B, 0.35F);
        b.addVertex(m, x2, y2, z2).setColor(R, G, B, 0.35F);
        b.addVertex(m, x3, y3, z3).setColor(R, G, B, 0F);
        b.addVertex(m, x4, y4, z4).setColor(R, G, B, 0F);
    }

    /**
     * A quad spanning y1..y2 along the horizontal segment from (x1, z1) to (x2, z2).
     */
    private static void side(VertexConsumer b, Matrix4f m, float x1, float y1, float z1,
                             float x2, float y2, float z2, int color, float a) {
        float R = (color >> 16 & 0xFF) / 255F, G = (color >> 8 & 0xFF) / 255F, B = (color & 0xFF) / 255F;
        b.addVertex(m, x1, y1, z1).setColor(R, G, B, a);
        b.addVertex(m, x1, y2, z1).setColor(R, G, B, a);
        b.addVertex(m, x2, y2, z2).setColor(R, G, B, a);
        b.addVertex(m, x2, y1, z2).setColor(R, G, B, a);
    }

    /**
     * An axis-aligned quad in the plane at depth z, with the colour unpacked from 0xRRGGBB.
     */
    private static void rect(VertexConsumer b, Matrix4f m, float x1, float y1, float x2, float y2,
                             float z, int color, float a) {
        float R = (color >> 16 & 0xFF) / 255F, G = (color >> 8 & 0xFF) / 255F, B = (color & 0xFF) / 255F;
        b.addVertex(m, x1, y1, z).setColor(R, G, B, a);
        b.addVertex(m, x1, y2, z).setColor(R, G, B, a);
        b.addVertex(m, x2, y2, z).setColor(R, G, B, a);
        b.addVertex(m, x2, y1, z).setColor(R, G, B, a);
    }

    // ----- Утилиты -----

    private static void text(Font font, MultiBufferSource bs, Matrix4f m, String s,
                             float x, float y, int color) {
        // Drawn without a shadow, at full brightness, using polygon-offset mode.
        font.drawInBatch(s, x, y, color, false, m, bs, Font.DisplayMode.POLYGON_OFFSET, 0, LightTexture.FULL_BRIGHT);
    }

    private static String tr(String key) {
        return Component.translatable("screen.galtafen.main_computer." + key).getString();
    }

    /** Короткое не режем — бегущая строка циклом. */
    private static String marquee(Font font, String s, int width, float time) {
        // Text that fits is returned unchanged. Otherwise the window shifts one character per 5
        // ticks over the text plus three spaces. Appending loop after the substring gives enough
        // characters to fill the width at any offset.
        if (font.width(s) <= width) return s;
        String loop = s + "   ";
        int off = (int) (time / 5F) % loop.length();
        return font.plainSubstrByWidth(loop.substring(off) + loop, width);
    }

    private static float approach(float cur, float target, float step) {
        // Moves by step toward target and never passes it.
        return cur < target ? Math.min(target, cur + step) : Math.max(target, cur - step);
    }

    private static float smooth(float t) {
        // Smoothstep, with zero slope at both ends: 0 → 0, 0.5 → 0.5, 1 → 1.
        return t * t * (3 - 2 * t);
    }

    private static int hash(int x) {
        x ^= x >>> 16;
        x *= 0x7FEB352D;
        x ^= x >>> 15;
        x *= 0x846CA68B;
        x ^= x >>> 16;
        // Masking off the sign bit keeps the result non-negative, so the callers' % and & give
        // non-negative values.
        return x & 0x7FFFFFFF;
    }

    /** Рамка с запасом вокруг блока: лучи маяка и вентиляторы выходят за его пределы. */
    @Override
    public AABB getRenderBoundingBox(MainComputerBlockEntity be) {
        BlockPos pos = be.getBlockPos();
        // Reaches 3 blocks past the block on each horizontal side and 4 blocks up.
        return new AABB(pos.getX() - 3, pos.getY(), pos.getZ() - 3,
                pos.getX() + 4, pos.getY() + 4, pos.getZ() + 4);
    }
}
