package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.AntimatterReactorBlockEntity;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Draws the antimatter reactor's containment inside its glass sphere: a glowing core and three
 * magnetic rings turning about it, spinning up while the reactor burns and idling slowly while it
 * is formed but cold. Everything is procedural glow through {@link Glow}.
 */
public class AntimatterReactorRenderer implements BlockEntityRenderer<AntimatterReactorBlockEntity> {

    /** Radii of the three containment rings, in blocks; the glass shell is 5.5 out. */
    private static final float[] RINGS = {3.6f, 3.0f, 2.4f};
    private static final int SEGMENTS = 64;
    private static final int LAT = 8, LON = 16;

    public AntimatterReactorRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(AntimatterReactorBlockEntity reactor, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // speed eases towards 0 once the structure is broken, so the glow fades out rather than
        // vanishing.
        float speed = reactor.speed;
        if (reactor.getLevel() == null || speed <= 0.005f) return;
        float spin = Mth.lerp(partialTick, reactor.spinO, reactor.spin);
        float time = reactor.getLevel().getGameTime() + partialTick;

        // The sphere's centre, from the controller on the front edge of the base disc. The pose
        // starts at the controller's block corner, so the offset is taken from its position.
        BlockPos center = reactor.toWorld(AntimatterReactorBlockEntity.CENTER).subtract(reactor.getBlockPos());
        pose.pushPose();
        pose.translate(center.getX() + 0.5f, center.getY() + 0.5f, center.getZ() + 0.5f);
        VertexConsumer glow = buffers.getBuffer(Glow.TYPE);

        // Core: a hot white kernel in a violet shell that swells and flickers with the burn.
        float flicker = 0.85f + 0.15f * Mth.sin(time * 1.3f) * Mth.sin(time * 0.41f);
        float swell = 1.0f + 0.08f * speed * Mth.sin(time * 0.6f);
        sphere(pose.last().pose(), glow, (0.55f + 0.65f * speed) * swell, 170, 90, 255, (int) (120 * speed * flicker));
        sphere(pose.last().pose(), glow, (0.25f + 0.3f * speed) * swell, 240, 225, 255, (int) (220 * speed * flicker));

        // Rings: each tilted differently and turning at its own rate, alternate ones the other way.
        for (int k = 0; k < RINGS.length; k++) {
            pose.pushPose();
            pose.mulPose(Axis.YP.rotationDegrees(spin * (1.0f + 0.35f * k) * (k % 2 == 0 ? 1 : -1)));
            pose.mulPose(Axis.XP.rotationDegrees(30.0f + 60.0f * k));
            ring(pose.last().pose(), glow, RINGS[k], 0.18f, k == 1 ? 120 : 190, k == 1 ? 200 : 110, 255,
                    (int) (200 * speed));
            pose.popPose();
        }
        pose.popPose();
    }

    /** UV sphere of glow quads centred on the origin. */
    private static void sphere(Matrix4f m, VertexConsumer g, float r, int red, int green, int blue, int alpha) {
        if (alpha <= 0) return;
        for (int i = 0; i < LAT; i++) {
            // Latitude runs from -π/2 at the bottom to π/2 at the top.
            float a0 = Mth.PI * i / LAT - Mth.HALF_PI;
            float a1 = Mth.PI * (i + 1) / LAT - Mth.HALF_PI;
            for (int j = 0; j < LON; j++) {
                float b0 = Mth.TWO_PI * j / LON;
                float b1 = Mth.TWO_PI * (j + 1) / LON;
                vertex(m, g, r, a0, b0, red, green, blue, alpha);
                vertex(m, g, r, a0, b1, red, green, blue, alpha);
                vertex(m, g, r, a1, b1, red, green, blue, alpha);
                vertex(m, g, r, a1, b0, red, green, blue, alpha);
            }
        }
    }

    private static void vertex(Matrix4f m, VertexConsumer g, float r, float lat, float lon, int red, int green, int blue, int alpha) {
        float cl = Mth.cos(lat);
        g.addVertex(m, r * cl * Mth.cos(lon), r * Mth.sin(lat), r * cl * Mth.sin(lon)).setColor(red, green, blue, alpha);
    }

    /**
     * A flat band of radius {@code r} and half-width {@code w} in the x-z plane, brightest on its
     * centre line and fading to nothing at both edges. Every fourth segment is dimmed, so the
     * turning reads.
     */
    private static void ring(Matrix4f m, VertexConsumer g, float r, float w, int red, int green, int blue, int alpha) {
        if (alpha <= 0) return;
        for (int s = 0; s < SEGMENTS; s++) {
            float t0 = Mth.TWO_PI * s / SEGMENTS, t1 = Mth.TWO_PI * (s + 1) / SEGMENTS;
            float c0 = Mth.cos(t0), s0 = Mth.sin(t0), c1 = Mth.cos(t1), s1 = Mth.sin(t1);
            int a = s % 4 == 0 ? alpha / 3 : alpha;
            // Inner half, then outer half: centre-line vertices carry the alpha.
            for (float edge : new float[] {r - w, r + w}) {
                g.addVertex(m, c0 * edge, 0, s0 * edge).setColor(red, green, blue, 0);
                g.addVertex(m, c0 * r, 0, s0 * r).setColor(red, green, blue, a);
                g.addVertex(m, c1 * r, 0, s1 * r).setColor(red, green, blue, a);
                g.addVertex(m, c1 * edge, 0, s1 * edge).setColor(red, green, blue, 0);
            }
        }
    }

    @Override
    public boolean shouldRenderOffScreen(AntimatterReactorBlockEntity reactor) {
        // The containment sits five blocks behind the controller, outside its own block.
        return true;
    }

    @Override
    public int getViewDistance() {
        return 96;
    }

    @Override
    public AABB getRenderBoundingBox(AntimatterReactorBlockEntity reactor) {
        // The whole 11 x 11 x 11 sphere around its centre.
        return new AABB(reactor.toWorld(AntimatterReactorBlockEntity.CENTER)).inflate(AntimatterReactorBlockEntity.HALF + 1);
    }

    /**
     * Additive glow quads: position and colour only, no texture or light, both faces drawn,
     * writing colour but not depth, so glow never hides what is behind it. Shared by every
     * renderer that draws glow.
     */
    static final class Glow extends RenderType {

        static final RenderType TYPE = create("galtafen_glow",
                DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 0x40000,
                false, false, RenderType.CompositeState.builder()
                        .setShaderState(RENDERTYPE_LIGHTNING_SHADER)
                        .setTransparencyState(LIGHTNING_TRANSPARENCY)
                        .setWriteMaskState(COLOR_WRITE)
                        .setCullState(NO_CULL)
                        .setOutputState(MAIN_TARGET)
                        .createCompositeState(false));

        /**
         * Never instantiated. Subclassing gives access to RenderType's protected create and state
         * constants.
         */
        private Glow() {
            super("", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
                    0, false, false, () -> {
            }, () -> {
            });
        }
    }
}
