package com.galtafen.mod.client;

import com.galtafen.mod.block.ForgePedestalBlock;
import com.galtafen.mod.block.entity.ForgePedestalBlockEntity;
import com.galtafen.mod.init.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;
import java.util.stream.IntStream;

import mekanism.common.registries.MekanismItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders a forge pedestal. Outside a ritual it shows the pedestal's item: a slowly turning shell
 * hanging below the pedestal top, or a bobbing, spinning item above it. During a ritual it draws the
 * whole forge sequence around the pedestal: the precursor core rises, antimatter pellets orbit and are
 * absorbed, the shell descends onto the core and opens, and the enigmatic cube emerges in a flash.
 * Effects are procedural glow quads through {@link AntimatterReactorRenderer.Glow}.
 */
public class ForgePedestalRenderer implements BlockEntityRenderer<ForgePedestalBlockEntity> {

    /** Standalone models for the eight octants of the shell. */
    public static final ModelResourceLocation[] SHELL_OCTANTS =
            IntStream.range(0, 8)
                    .mapToObj(i -> ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(
                            "galtafen", "block/enigmatic_cube_shell_octant_" + i)))
                    .toArray(ModelResourceLocation[]::new);

    public ForgePedestalRenderer(BlockEntityRendererProvider.Context context) {}

    // Heights relative to the pedestal: items rest at REST_Y, during a ritual the core rises to MERGE_Y.
    private static final float REST_Y = 1.45F;
    private static final float MERGE_Y = 5.5F;
    // Height at which the idle shell hangs.
    private static final float HANG_Y = -0.6F;
    private static final float SHELL_SCALE = 0.5F;
    private static final float PELLET_SCALE = 0.6F;
    private static final float BIG = 1.8F;     // scale the core and shell grow to during the ritual

    private static float bob(float time) {
        return 0.08F * Mth.sin(time * 0.10F);
    }

    @Override
    public void render(ForgePedestalBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        var level = be.getLevel();
        if (level == null) return;
        // Wrapping at 24000 ticks keeps the float small enough to stay precise; idle motion jumps
        // once per wrap.
        float time = (level.getGameTime() % 24000L) + partialTick;
        ForgePedestalBlock.Kind kind = be.kind();

        if (be.inRitual()) {
            // Unwrapped ticks since the ritual began. Every phase value below is clamped, so
            // anything past 230t renders as the final frame.
            float t = (level.getGameTime() - be.ritualStart()) + partialTick;
            ritual(be, t, time, pose, buffers);
            return;
        }

        ItemStack stack = be.getItem();
        if (stack.isEmpty()) return;
        pose.pushPose();
        if (kind == ForgePedestalBlock.Kind.SHELL) {
            // The idle shell hangs below the pedestal top, drifting gently and turning slowly.
            pose.translate(0.5F, HANG_Y + 0.05F * Mth.sin(time * 0.08F), 0.5F);
            pose.mulPose(Axis.YP.rotationDegrees(time * 0.6F));
            shell(pose, buffers, 0.0F, LightTexture.FULL_BRIGHT);
        } else {
            pose.translate(0.5F, REST_Y + bob(time), 0.5F);
            pose.mulPose(Axis.YP.rotationDegrees(time * 1.5F));
            renderItem(stack, kind == ForgePedestalBlock.Kind.ANTIMATTER ? PELLET_SCALE : 1.0F, pose, buffers, be);
        }
        pose.popPose();
    }

    // ===== the ritual =====

    /**
     * The forge sequence, driven by {@code t}, the ticks elapsed since the ritual began. Phases:
     *
     * - RISE (0-30t): the core rises toward merge height and grows, the pellets lift off.
     * - ORBIT (30-150t): the pellets spiral in around the core while glow, rings and arcs build up;
     *   from 40t the shell travels from its pedestal onto the core, and from 110t it starts to open.
     * - ABSORB (150-170t): the pellets shrink into the core and the shell closes again.
     * - FLASH (170-230t): the enigmatic cube replaces the core and settles back to rest height while
     *   a burst of spheres, rings and a vertical beam fades out.
     */
    private static void ritual(ForgePedestalBlockEntity be, float t, float time, PoseStack pose, MultiBufferSource buffers) {
        BlockPos center = be.getBlockPos();
        Vec3 fromC = new Vec3(0.5, REST_Y + bob(time), 0.5);
        Vec3 toC = new Vec3(0.5, MERGE_Y, 0.5);

        // Each phase runs 0 to 1 through smooth(). For example, lift is 0.5 at t=15, and whirl is
        // 0.5 at t=90.
        float lift = smooth(t / 30.0F);
        float whirl = smooth((t - 30.0F) / 120.0F);
        float fold = smooth((t - 150.0F) / 20.0F);
        float collapse = smooth((t - 40.0F) / 90.0F);
        // Opens over 110-135t and closes over 158-170t, so it is 1 from 135t to 158t and 0 again
        // from 170t.
        float shell = smooth((t - 110.0F) / 25.0F) - smooth((t - 158.0F) / 12.0F);
        float singular = Mth.clamp((t - 170.0F) / 60.0F, 0.0F, 1.0F);
        boolean merged = t >= 170.0F;

        // The core rises rest -> merge; after the merge the cube comes back down merge -> rest.
        Vec3 core = merged ? toC.lerp(fromC, smooth(singular)) : fromC.lerp(toC, lift);
        float cubeScale = merged ? Mth.lerp(smooth(singular), BIG, 1.0F) : Mth.lerp(lift, 1.0F, BIG);
        // Extra spin grows quadratically before the merge, adding 800 degrees at t=100. Afterwards
        // it starts at 2000 degrees and decays to 0 as singular reaches 1.
        float spinSq = merged ? (1.0F - singular) * (1.0F - singular) * 2000.0F : t * t * 0.08F;
        float spin = time * 1.5F + spinSq;

        pose.pushPose();
        pose.translate(core.x, core.y, core.z);
        pose.mulPose(Axis.YP.rotationDegrees(spin));
        if (!merged) pose.mulPose(Axis.XP.rotationDegrees(spin * 0.37F * whirl)); // tumble grows with the orbit phase
        renderItem(new ItemStack(merged ? ModItems.ENIGMATIC_CUBE.get() : ModItems.PRECURSOR_CORE.get()),
                cubeScale, pose, buffers, be);
        pose.popPose();

        // Pellets: lift off, spiral around the core and shrink away as they are absorbed.
        List<BlockPos> pellets = be.pellets();
        // Left full of nulls after the merge; it is only read in the non-merged branch.
        Vec3[] pelPos = new Vec3[pellets.size()];
        if (!merged) {
            ItemStack pelletStack = new ItemStack(MekanismItems.ANTIMATTER_PELLET.get());
            for (int i = 0; i < pellets.size(); i++) {
                // Pedestal positions are made relative to this block, whose pose origin is its
                // lower corner.
                Vec3 pp = pellet(pellets.get(i).subtract(center), i, t, time, core);
                pelPos[i] = pp;
                pose.pushPose();
                pose.translate(pp.x, pp.y, pp.z);
                pose.mulPose(Axis.YP.rotationDegrees(time * 12.0F));
                renderItem(pelletStack, PELLET_SCALE * 1.5F * (1.0F - fold), pose, buffers, be);
                pose.popPose();
            }
        }

        // The shell: travels from its pedestal to the core while growing and spinning, its octants spreading apart while open.
        BlockPos shellLoc = be.shell();
        Vec3 shellWp = null;
        if (shellLoc != null && !merged) {
            // Starts at the shell pedestal's hanging point and is lerped onto the core by
            // collapse.
            shellWp = Vec3.atLowerCornerOf(shellLoc.subtract(center)).add(0.5, HANG_Y, 0.5).lerp(core, collapse);
            pose.pushPose();
            pose.translate(shellWp.x, shellWp.y, shellWp.z);
            pose.mulPose(Axis.YP.rotationDegrees(time * 0.6F + collapse * 720.0F + shell * 360.0F));
            pose.scale(Mth.lerp(collapse, 1.0F, BIG), Mth.lerp(collapse, 1.0F, BIG), Mth.lerp(collapse, 1.0F, BIG));
            // The opening reaches 1.6 while shell is 1, between 135t and 158t.
            shell(pose, buffers, shell * 1.6F, LightTexture.FULL_BRIGHT);
            pose.popPose();
        }

        // --- glow effects through the AntimatterReactor Glow pass ---
        VertexConsumer g = buffers.getBuffer(AntimatterReactorRenderer.Glow.TYPE);
        // Taken after every push has been popped, so glow positions are in block-relative
        // coordinates.
        Matrix4f m = pose.last().pose();
        // Flicker stays within 0.6 to 1.0.
        float flick = 0.8F + 0.2F * Mth.sin(time * 1.7F) * Mth.sin(time * 0.53F);
        if (!merged) {
            // Core glow: two nested spheres that brighten with the charge and pulse ever faster.
            float aura = lift * 0.3F + whirl * 0.7F;
            float pulse = 1.0F + 0.15F * Mth.sin(t * (0.3F + whirl * 0.6F));
            sphere(m, g, core, (0.6F + 0.9F * aura + 0.6F * fold) * pulse, 90, 200, 255, (int) (110.0F * aura * flick));
            sphere(m, g, core, (0.3F + 0.4F * aura + 0.3F * fold) * pulse, 230, 250, 255, (int) (190.0F * aura * flick));
            // Three tilted rings of sparks around the core, alternately counter-rotating, shrinking during absorption.
            for (int k = 0; k < 3; k++) {
                pose.pushPose();
                pose.translate(core.x, core.y, core.z);
                // Rings turn at 6, 10 and 14 degrees per tick, alternating direction.
                pose.mulPose(Axis.YP.rotationDegrees(t * (6.0F + 4.0F * k) * (k % 2 == 0 ? 1 : -1)));
                pose.mulPose(Axis.XP.rotationDegrees(35.0F + 55.0F * k));
                Matrix4f rm = pose.last().pose();
                // Radii are 1.8, 2.5 and 3.2, shrinking to 40% when fold reaches 1.
                float r = (1.8F + 0.7F * k) * (1.0F - 0.6F * fold);
                for (int s = 0; s < 28; s++) {
                    float a = (float) (Math.PI * 2) * s / 28.0F + t * 0.15F;
                    EnigmaticCubeRenderer.spark(rm, g, Mth.cos(a) * r, 0.0F, Mth.sin(a) * r, 0.06F,
                            k == 1 ? 210 : 100, k == 1 ? 120 : 210, 255, (int) (170.0F * whirl * flick));
                }
                pose.popPose();
            }
            // Electric arcs from the core in random directions, re-rolled every two ticks.
            RandomSource zap = RandomSource.create((long) (t / 2.0F) * 31L + center.asLong());
            for (int z = 0; z < 5; z++) {
                Vec3 to = new Vec3(zap.nextFloat() - 0.5, zap.nextFloat() - 0.5, zap.nextFloat() - 0.5)
                        .normalize().scale(2.5 + zap.nextFloat() * 3.0F);
                arc(m, g, core, core.add(to), zap, (int) (200.0F * whirl * (1.0F - fold) * flick));
            }

            for (int i = 0; i < pelPos.length; i++) {
                Vec3 pp = pelPos[i];
                sphere(m, g, pp, 0.35F, 200, 100, 255, (int) (140.0F * lift * flick * (1.0F - fold)));
                // Beam from each pellet into the core, with a trail of sparks along the pellet's recent path.
                beam(m, g, pp, core, 0.05F, 220, 120, 255, (int) (140.0F * whirl * flick * (1.0F - fold)));
                // Eight samples of the pellet path, 0.8 ticks apart, reaching 6.4 ticks back. Size
                // and alpha fall linearly from 8/9 to 1/9.
                for (int k = 1; k <= 8; k++) {
                    // pellet() depends only on its arguments, so an earlier t reproduces the
                    // earlier position exactly.
                    Vec3 trail = pellet(pellets.get(i).subtract(center), i, t - k * 0.8F, time, core);
                    EnigmaticCubeRenderer.spark(m, g, (float) trail.x, (float) trail.y, (float) trail.z,
                            0.12F * (1.0F - k / 9.0F), 200, 110, 255, (int) (150.0F * whirl * (1.0F - k / 9.0F) * (1.0F - fold)));
                }
            }
            if (shellWp != null) {
                // Beam from the shell to the core and a glow around the shell that widens as it opens.
                beam(m, g, shellWp, core, 0.08F + 0.12F * collapse, 110, 210, 255, (int) (120.0F * lift * flick));
                sphere(m, g, shellWp, 0.6F + 0.5F * shell, 120, 210, 255, (int) (70.0F * lift * flick));
            }
        } else {
            // The flash: expanding spheres at the merge point, two spreading rings and a vertical beam, all fading out.
            float k = (1.0F - singular) * (1.0F - singular);
            // Reaches 1 at singular 0.4, i.e. 24 ticks after the merge.
            float b = smooth(Math.min(1.0F, singular * 2.5F));
            sphere(m, g, toC, 0.5F + 14.0F * b, 225, 110, 255, (int) (220.0F * k));
            sphere(m, g, toC, 0.4F + 7.0F * b, 255, 190, 255, (int) (240.0F * k));
            sphere(m, g, toC, 0.3F + 3.0F * b, 255, 255, 255, (int) (255.0F * k));
            ring(m, g, toC, 1.0F + 24.0F * singular, 0.8F + 2.0F * singular, 210, 140, 255,
                    (int) (230.0F * (1.0F - singular)));
            // Sits 5.2 below MERGE_Y, at height 0.3 just above the pedestal's base.
            ring(m, g, toC.add(0.0, -5.2, 0.0), 1.0F + 18.0F * singular, 0.6F + 1.5F * singular, 110, 210, 255,
                    (int) (200.0F * (1.0F - singular)));
            // Vertical beam through the merge point.
            beam(m, g, toC.add(0.0, -5.5, 0.0), toC.add(0.0, 40.0, 0.0), 0.6F * k + 0.05F, 240, 200, 255,
                    (int) (230.0F * k));
        }
    }

    /** Pellet path: lifts off its pedestal, then spirals with accelerating swirl onto an orbit around the core and is drawn into it. */
    private static Vec3 pellet(BlockPos start, int i, float t, float time, Vec3 core) {
        // These phases are recomputed from this call's t rather than passed in, which lets trail
        // samples at an earlier t see earlier phase values.
        float lift = smooth(t / 30.0F);
        float whirl = smooth((t - 30.0F) / 120.0F);
        float fold = smooth((t - 150.0F) / 20.0F);
        double x0 = start.getX(), z0 = start.getZ();
        double y0 = start.getY() + REST_Y + 1.5 * lift;
        // For example, at t=130 the swirl has added 100 * 100 * 0.004 = 40 radians.
        float rt = Math.max(0.0F, t - 30.0F), swirl = rt * rt * 0.004F; // swirl angle grows quadratically after 30t
        // At t=0 the result is (0.5 + x0, y0, 0.5 + z0), directly above the pellet's own pedestal.
        double r0 = Math.sqrt(x0 * x0 + z0 * z0);
        // Radius moves from the pedestal distance to a fixed orbit with a wobble mid-phase, then shrinks to zero on absorption.
        double radius = (Mth.lerp(whirl, r0, 1.4) + 0.8 * Mth.sin(t * 0.25F + i) * whirl * (1.0F - whirl)) * (1.0F - fold);
        double ang = Math.atan2(z0, x0) + swirl;
        // A per-pellet phase offset tilts each orbit differently, by up to ±0.6 of the radius.
        double y = Mth.lerp(whirl, y0, core.y) + radius * Math.sin(ang * 0.5 + i * 1.047) * 0.6 * whirl;
        return new Vec3(0.5 + Math.cos(ang) * radius, y, 0.5 + Math.sin(ang) * radius);
    }

    /** Electric zap: a zigzag chain of beams between two points. */
    private static void arc(Matrix4f m, VertexConsumer g, Vec3 a, Vec3 b, RandomSource rng, int alpha) {
        if (alpha <= 0) return;
        Vec3 last = a;
        // Six segments. Only the five inner points are jittered (±0.3 per axis), so the arc always
        // ends exactly at a and b. This uses 15 random draws.
        for (int i = 1; i <= 6; i++) {
            Vec3 n = a.lerp(b, i / 6.0);
            if (i < 6) n = n.add((rng.nextFloat() - 0.5) * 0.6, (rng.nextFloat() - 0.5) * 0.6, (rng.nextFloat() - 0.5) * 0.6);
            beam(m, g, last, n, 0.03F, 170, 230, 255, alpha);
            last = n;
        }
    }

    /** A horizontal ring of outer radius {@code r} and width {@code w} at {@code c}, fading to transparent at the inner edge. */
    private static void ring(Matrix4f m, VertexConsumer g, Vec3 c, float r, float w, int red, int green, int blue, int alpha) {
        if (alpha <= 0) return;
        int seg = 48;
        for (int j = 0; j < seg; j++) {
            float t0 = (float) (Math.PI * 2) * j / seg, t1 = (float) (Math.PI * 2) * (j + 1) / seg;
            float y = (float) c.y;
            // Inner vertices have alpha 0, so the band fades inward. The quad order is inner,
            // outer, outer, inner.
            g.addVertex(m, (float) c.x + (r - w) * Mth.cos(t0), y, (float) c.z + (r - w) * Mth.sin(t0)).setColor(red, green, blue, 0);
            g.addVertex(m, (float) c.x + r * Mth.cos(t0), y, (float) c.z + r * Mth.sin(t0)).setColor(red, green, blue, alpha);
            g.addVertex(m, (float) c.x + r * Mth.cos(t1), y, (float) c.z + r * Mth.sin(t1)).setColor(red, green, blue, alpha);
            g.addVertex(m, (float) c.x + (r - w) * Mth.cos(t1), y, (float) c.z + (r - w) * Mth.sin(t1)).setColor(red, green, blue, 0);
        }
    }

    private static void renderItem(ItemStack stack, float scale, PoseStack pose, MultiBufferSource buffers, ForgePedestalBlockEntity be) {
        // Skip items scaled down to nothing.
        if (scale <= 0.01F) return;
        pose.pushPose();
        pose.scale(scale, scale, scale);
        // 0xF000F0 is full block and sky light, so the items ignore world lighting.
        Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, pose, buffers, be.getLevel(), 0);
        pose.popPose();
    }

    /** The shell as its 8 octant models, pushed apart from the centre by {@code open}. */
    private static void shell(PoseStack pose, MultiBufferSource buffers, float open, int light) {
        Minecraft mc = Minecraft.getInstance();
        ItemStack shellStack = new ItemStack(ModItems.ENIGMATIC_CUBE_SHELL.get());
        VertexConsumer buffer = buffers.getBuffer(Sheets.cutoutBlockSheet());
        // At the ritual's maximum open of 1.6 the gap is 1.44, before the SHELL_SCALE halving.
        float gap = open * 0.9F;
        pose.pushPose();
        pose.scale(SHELL_SCALE, SHELL_SCALE, SHELL_SCALE);
        for (int i = 0; i < SHELL_OCTANTS.length; i++) {
            pose.pushPose();
            // Bits 0, 1 and 2 of i pick the x, y and z side. Octant model i must be the piece on
            // that side. The -0.5 centres the unit-block model on the origin.
            pose.translate(((i & 1) == 0 ? -gap : gap) - 0.5F, ((i & 2) == 0 ? -gap : gap) - 0.5F, ((i & 4) == 0 ? -gap : gap) - 0.5F);
            mc.getItemRenderer().renderModelLists(mc.getModelManager().getModel(SHELL_OCTANTS[i]), shellStack, light, OverlayTexture.NO_OVERLAY, pose, buffer);
            pose.popPose();
        }
        pose.popPose();
    }

    private static float smooth(float x) {
        x = Mth.clamp(x, 0.0F, 1.0F);
        // Smoothstep: 0.25 maps to 0.15625 and 0.5 maps to 0.5.
        return x * x * (3.0F - 2.0F * x);
    }

    /** UV sphere of glow quads (latitude/longitude grid). */
    private static void sphere(Matrix4f m, VertexConsumer g, Vec3 c, float rad, int red, int green, int blue, int alpha) {
        if (alpha <= 0) return;
        // 8 × 16 = 128 quads per sphere.
        int lat = 8, lon = 16;
        for (int i = 0; i < lat; i++) {
            // Latitude runs from -π/2 at the bottom to π/2 at the top.
            float a0 = (float) Math.PI * i / lat - (float) Math.PI / 2.0F;
            float a1 = (float) Math.PI * (i + 1) / lat - (float) Math.PI / 2.0F;
            for (int j = 0; j < lon; j++) {
                float b0 = (float) (Math.PI * 2) * j / lon;
                float b1 = (float) (Math.PI * 2) * (j + 1) / lon;
                vertex(m, g, c, rad, a0, b0, red, green, blue, alpha);
                vertex(m, g, c, rad, a0, b1, red, green, blue, alpha);
                vertex(m, g, c, rad, a1, b1, red, green, blue, alpha);
                vertex(m, g, c, rad, a1, b0, red, green, blue, alpha);
            }
        }
    }

    private static void vertex(Matrix4f m, VertexConsumer g, Vec3 c, float r, float lat, float lon, int red, int green, int blue, int alpha) {
        float cl = Mth.cos(lat);
        g.addVertex(m, (float) c.x + r * cl * Mth.cos(lon), (float) c.y + r * Mth.sin(lat), (float) c.z + r * cl * Mth.sin(lon)).setColor(red, green, blue, alpha);
    }

    /** Beam between two points as two crossed quads of half-width {@code w}. */
    private static void beam(Matrix4f m, VertexConsumer g, Vec3 a, Vec3 b, float w, int red, int green, int blue, int alpha) {
        if (alpha <= 0) return;
        Vec3 d = b.subtract(a);
        if (d.lengthSqr() < 1.0E-4) return;
        // A near-vertical direction is crossed with the x axis instead, so the cross product never
        // collapses toward zero.
        Vec3 ref = Math.abs(d.y) > 0.9 * d.length() ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 s1 = d.cross(ref).normalize().scale(w);
        // s2 is perpendicular to both d and s1, so the two quads cross at right angles.
        Vec3 s2 = d.cross(s1).normalize().scale(w);
        for (Vec3 s : new Vec3[]{s1, s2}) {
            g.addVertex(m, (float) (a.x - s.x), (float) (a.y - s.y), (float) (a.z - s.z)).setColor(red, green, blue, alpha);
            g.addVertex(m, (float) (a.x + s.x), (float) (a.y + s.y), (float) (a.z + s.z)).setColor(red, green, blue, alpha);
            g.addVertex(m, (float) (b.x + s.x), (float) (b.y + s.y), (float) (b.z + s.z)).setColor(red, green, blue, alpha);
            g.addVertex(m, (float) (b.x - s.x), (float) (b.y - s.y), (float) (b.z - s.z)).setColor(red, green, blue, alpha);
        }
    }

    // The ritual effects reach far beyond the block, so keep rendering while the pedestal itself is off screen.
    @Override
    public boolean shouldRenderOffScreen(ForgePedestalBlockEntity be) {
        return be.inRitual();
    }

    @Override
    public int getViewDistance() {
        return 96;
    }

    @Override
    public AABB getRenderBoundingBox(ForgePedestalBlockEntity be) {
        // Inflating by one block covers the item above the pedestal and the shell hanging below
        // it.
        AABB base = new AABB(be.getBlockPos()).inflate(1.0D); // item above and shell below the pedestal
        // During a ritual the effects spread widely and the beam reaches far above the pedestal.
        return be.inRitual() ? base.inflate(26.0D).expandTowards(0.0D, 40.0D, 0.0D) : base;
    }
}
