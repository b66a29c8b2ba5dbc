/*
 * Draws the precursor core item each frame from wall-clock time: a bobbing, spinning crystal,
 * three nested spinning rings, then two pulsing glow shells and a fan of sparks. VOXEL and SMOOTH
 * each hold one lazily built renderer; voxel mode draws the crystal and rings from baked models,
 * and smooth mode builds them from quads here. Solid pieces go into the cutout block sheet, which
 * is flushed when the buffer is a BufferSource, and only then is the glow layer drawn. Every
 * pushPose in renderByItem is matched by a popPose before it returns.
 */
package com.galtafen.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders the precursor core item: a bobbing, spinning crystal, three nested rings rotating
 * about different axes, and a pulsing glow halo with sparks around the assembly.
 */
public final class PrecursorCoreRenderer extends BlockEntityWithoutLevelRenderer implements ItemIcons.Animated {

    /**
     * Both sprites are looked up in the block atlas on every render call, not cached.
     */
    private static final ResourceLocation RING = ResourceLocation.fromNamespaceAndPath("galtafen", "block/precursor_core/ring");
    private static final ResourceLocation CRYSTAL = ResourceLocation.fromNamespaceAndPath("galtafen", "block/precursor_core/crystal");

    /**
     * Converts the pixel sizes below to blocks, at 16 pixels per block.
     */
    private static final float PX = 1f / 16f;
    // ring band dimensions (pixels): half-width along the ring axis, radial half-thickness
    private static final float HALF_WIDTH = 0.7f;
    /**
     * A ring of radius r pixels spans r ± 0.35 radially and ±0.7 along its axis, so radius 7.6
     * gives walls at 7.25 and 7.95 pixels.
     */
    private static final float HALF_THICK = 0.35f;
    // crystal tip height above/below the equator (pixels)
    private static final float TIP = 3.2f;
    // crystal equator radius (pixels)
    private static final float GIRTH = 2.2f;
    // scale applied in voxel mode
    private static final float VOXEL_SCALE = 0.82f;

    /**
     * Halo shell radii in pixels, paired by index with HALO_ALPHA; the loop runs over HALO.length,
     * so HALO_ALPHA must be at least as long.
     */
    private static final float[] HALO = {3.8f, 7.5f};
    private static final int[] HALO_ALPHA = {150, 70};
    private static final int SPARKS = 12;
    /**
     * Each glow shell is cut into 10 latitude bands and 16 longitude slices, so it takes 160 quads
     * or 640 vertices.
     */
    private static final int LAT = 10, LON = 16;

    /** Baked models for the voxel-mode pieces: the crystal and one per ring. */
    public static final ModelResourceLocation VOXEL_CRYSTAL = model("crystal");
    /**
     * Index order matches the draw order in renderByItem: outer, middle, inner ring.
     */
    public static final ModelResourceLocation[] VOXEL_RINGS = {model("ring_0"), model("ring_1"), model("ring_2")};

    /**
     * For example, "ring_0" resolves to galtafen:block/precursor_core_ring_0 as a standalone
     * model.
     */
    private static ModelResourceLocation model(String name) {
        return ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(
                "galtafen", "block/precursor_core_" + name));
    }

    private static IClientItemExtensions extensions(boolean voxel) {
        return new IClientItemExtensions() {
            // The renderer is built on the first getCustomRenderer call, because its constructor
            // reads the running Minecraft instance; later calls reuse it.
            private PrecursorCoreRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new PrecursorCoreRenderer(voxel);
                return renderer;
            }
        };
    }

    /** Item extensions for the two render modes: voxel (baked models) and smooth (generated geometry). */
    public static final IClientItemExtensions VOXEL = extensions(true);
    public static final IClientItemExtensions SMOOTH = extensions(false);

    /** Whether the crystal and rings come from baked models instead of generated geometry. */
    private final boolean voxel;

    private PrecursorCoreRenderer(boolean voxel) {
        // The parent renderer needs the client's block entity dispatcher and entity model set.
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
        this.voxel = voxel;
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack poseStack,
                             MultiBufferSource buffer, int light, int overlay) {
        var mc = Minecraft.getInstance();
        TextureAtlasSprite ring = mc.getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(RING);
        TextureAtlasSprite crystal = mc.getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(CRYSTAL);
        VertexConsumer solid = buffer.getBuffer(Sheets.cutoutBlockSheet());
        // Seconds that wrap every 360 s. Every rotation rate below is a whole number of degrees
        // per second, so each completes whole turns by the wrap (30 × 360 = 10800°) and lines up
        // again.
        float t = (Util.getMillis() % 360_000L) / 1000f;

        poseStack.pushPose();
        // Moves the origin to the centre of the item's unit cube, so every piece below is built
        // around (0, 0, 0).
        poseStack.translate(0.5f, 0.5f, 0.5f);
        if (voxel) {
            poseStack.scale(VOXEL_SCALE, VOXEL_SCALE, VOXEL_SCALE);
        }

        // --- the crystal core -------------------------------------------------
        poseStack.pushPose();
        // The bob is ±0.3 pixel (about 0.019 blocks) with a period of 2π / 1.7 ≈ 3.7 s.
        poseStack.translate(0, Mth.sin(t * 1.7f) * 0.30f * PX, 0);
        poseStack.mulPose(Axis.YP.rotationDegrees(t * 30f));
        if (voxel) {
            // stand the voxel crystal on a corner so it spins about a body diagonal
            poseStack.mulPose(Axis.ZP.rotationDegrees(35.264f));
            poseStack.mulPose(Axis.XP.rotationDegrees(45f));
            // In voxel mode the crystal is the only piece that gets this extra tilt.
            baked(mc, VOXEL_CRYSTAL, stack, poseStack, solid, overlay);
        } else {
            crystal(poseStack.last(), solid, crystal, overlay);
        }
        poseStack.popPose();

        // --- three nested rotating rings ----------------------------------
        poseStack.pushPose();
        // The rotations build on each other: the outer ring spins about Y, the middle one also
        // spins about X inside that frame, and the inner one adds Z. The radii 7.6, 5.9 and 4.3
        // pixels leave gaps wider than the 0.7-pixel band thickness, so the rings never overlap.
        poseStack.mulPose(Axis.YP.rotationDegrees(t * 20f));
        if (voxel) baked(mc, VOXEL_RINGS[0], stack, poseStack, solid, overlay);
        else ring(poseStack.last(), solid, ring, 7.6f, 48, 2, overlay);
        poseStack.mulPose(Axis.XP.rotationDegrees(t * 33f));
        if (voxel) baked(mc, VOXEL_RINGS[1], stack, poseStack, solid, overlay);
        else ring(poseStack.last(), solid, ring, 5.9f, 32, 1, overlay);
        poseStack.mulPose(Axis.ZP.rotationDegrees(t * 47f));
        if (voxel) baked(mc, VOXEL_RINGS[2], stack, poseStack, solid, overlay);
        else ring(poseStack.last(), solid, ring, 4.3f, 32, 0, overlay);
        poseStack.popPose();

        // flush the solid batch before drawing the glow
        if (buffer instanceof MultiBufferSource.BufferSource bs) bs.endBatch(Sheets.cutoutBlockSheet());

        // --- glow halo + energy sparks ------------------------------------
        VertexConsumer glow = buffer.getBuffer(AntimatterReactorRenderer.Glow.TYPE);
        // Ranges from about 0 between beats up to about 1 at the first peak.
        float beat = heartbeat(t);
        // In the GUI the fade uses a fixed view axis rather than the direction from the eye to
        // each vertex.
        boolean toGui = ctx == ItemDisplayContext.GUI;
        for (int i = 0; i < HALO.length; i++) {
            // At beat 1 the inner shell has radius 3.8 × 1.08 = 4.104 pixels and alpha 150 × 1.1 =
            // 165; at beat 0 it keeps 3.8 pixels with alpha 90.
            sphere(poseStack.last(), glow, HALO[i] * (1f + 0.08f * beat) * PX, HALO_ALPHA[i] * (0.6f + 0.5f * beat), toGui);
        }
        // This spin is applied after the shells are drawn, so only the sparks turn; the popPose
        // below discards it.
        poseStack.mulPose(Axis.YP.rotationDegrees(t * 9f));
        sparks(poseStack.last().pose(), glow, t);
        // Matches the pushPose at the top of the method.
        poseStack.popPose();
    }

    /** Renders a baked voxel model centred on the current origin. */
    private static void baked(Minecraft mc, ModelResourceLocation id, ItemStack stack, PoseStack poseStack,
                              VertexConsumer solid, int overlay) {
        poseStack.pushPose();
        // The baked pieces are assumed to fill the 0..1 block cube, so a −0.5 shift centres them
        // on the current origin.
        poseStack.translate(-0.5f, -0.5f, -0.5f);
        // Drawn at full brightness, whatever light value renderByItem received.
        mc.getItemRenderer().renderModelLists(mc.getModelManager().getModel(id), stack, LightTexture.FULL_BRIGHT, overlay, poseStack, solid);
        poseStack.popPose();
    }

    /** Double heartbeat repeating every 2.2 seconds. */
    private static float heartbeat(float t) {
        // The phase of the current beat, in [0, 1).
        float p = Mth.frac(t / 2.2f);
        // The peaks fall at 0.11 s and 0.484 s into each 2.2 s cycle, and the second peak is 60%
        // as strong.
        return bump(p, 0.05f) + 0.6f * bump(p, 0.22f);
    }

    private static float bump(float p, float centre) {
        // A Gaussian bump that returns 1 at the centre and falls to exp(−1) ≈ 0.37 at 0.06 of a
        // cycle away.
        float d = (p - centre) / 0.06f;
        return (float) Math.exp(-d * d);
    }

    // ------------------------------------------------------------------ crystal

    /** A double square pyramid (octahedron) with its tips on the Y axis. */
    private static void crystal(PoseStack.Pose pose, VertexConsumer buffer, TextureAtlasSprite sprite, int overlay) {
        // The four equator points lie at 0°, 90°, 180° and 270°: (eq,0,0), (0,0,eq), (−eq,0,0) and
        // (0,0,−eq).
        float eq = GIRTH * PX;
        float[][] equator = new float[4][];
        for (int i = 0; i < 4; i++)
            equator[i] = new float[]{Mth.cos(i * Mth.HALF_PI) * eq, 0, Mth.sin(i * Mth.HALF_PI) * eq};
        float u0 = sprite.getU0(), u1 = sprite.getU1(), um = sprite.getU(0.5f);
        float v0 = sprite.getV0(), v1 = sprite.getV1();
        for (int sign = -1; sign <= 1; sign += 2) {
            // The apex takes the top middle of the sprite and the two equator corners take the
            // bottom corners, so each face shows a triangle of the texture.
            float[] apex = {0, sign * TIP * PX, 0, um, v0};
            for (int i = 0; i < 4; i++) {
                float[] a = equator[i], b = equator[(i + 1) % 4];
                float[] va = {a[0], a[1], a[2], u0, v1}, vb = {b[0], b[1], b[2], u1, v1};
                // The face normal is approximated from the horizontal midpoint of the edge plus a
                // vertical part of 0.9 × tip height, pointing up or down with the pyramid half.
                Vector3f face = new Vector3f(a[0] + b[0], sign * TIP * PX * 0.9f, a[2] + b[2]).normalize();
                // Passing vb twice makes a degenerate quad, which shows as a single triangle.
                quad(pose, buffer, overlay, face, apex, va, vb, vb);
            }
        }
    }

    // -------------------------------------------------------------------- rings

    /** A flat ring with a rectangular cross-section around the given axis (0 = X, 1 = Y, 2 = Z). */
    private static void ring(PoseStack.Pose pose, VertexConsumer buffer, TextureAtlasSprite sprite,
                             float radius, int segments, int axis, int overlay) {
        // For radius 5.9 this gives 6.25 and 5.55 pixels, converted here to blocks.
        float outer = (radius + HALF_THICK) * PX;
        float inner = (radius - HALF_THICK) * PX;
        float half = HALF_WIDTH * PX;
        // outer wall, inner wall and the two flat faces each sample their own band of the sprite
        Vector3f facePlus = place(axis, 0, 0, 1), faceMinus = place(axis, 0, 0, -1);
        for (int i = 0; i < segments; i++) {
            // The segment angles split the full circle evenly; 48 segments gives 7.5° each.
            float a0 = i * Mth.TWO_PI / segments, a1 = (i + 1) * Mth.TWO_PI / segments;
            float am = (a0 + a1) / 2;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0), c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            // Each segment takes 1/16 of the sprite width, and the pattern repeats every 16
            // segments.
            float u0 = sprite.getU((i % 16) / 16f), u1 = sprite.getU((i % 16 + 1) / 16f);
            // The outward direction at the mid-angle of the segment serves as the normal and as
            // the winding hint for the outer wall, negated for the inner wall.
            Vector3f outward = place(axis, Mth.cos(am), Mth.sin(am), 0);
            // outer wall
            quad(pose, buffer, overlay, outward,
                    vertex(axis, c0 * outer, s0 * outer, -half, u0, sprite.getV(0)),
                    vertex(axis, c1 * outer, s1 * outer, -half, u1, sprite.getV(0)),
                    vertex(axis, c1 * outer, s1 * outer, half, u1, sprite.getV(0.25f)),
                    vertex(axis, c0 * outer, s0 * outer, half, u0, sprite.getV(0.25f)));
            // inner wall
            quad(pose, buffer, overlay, new Vector3f(outward).negate(),
                    vertex(axis, c0 * inner, s0 * inner, -half, u0, sprite.getV(0.25f)),
                    vertex(axis, c1 * inner, s1 * inner, -half, u1, sprite.getV(0.25f)),
                    vertex(axis, c1 * inner, s1 * inner, half, u1, sprite.getV(0.5f)),
                    vertex(axis, c0 * inner, s0 * inner, half, u0, sprite.getV(0.5f)));
            // the two flat faces
            for (int sign = -1; sign <= 1; sign += 2) {
                // The V bands are 0–0.25 for the outer wall, 0.25–0.5 for the inner wall and
                // 0.5–0.625 for both flat faces.
                quad(pose, buffer, overlay, sign > 0 ? facePlus : faceMinus,
                        vertex(axis, c0 * inner, s0 * inner, sign * half, u0, sprite.getV(0.5f)),
                        vertex(axis, c1 * inner, s1 * inner, sign * half, u1, sprite.getV(0.5f)),
                        vertex(axis, c1 * outer, s1 * outer, sign * half, u1, sprite.getV(0.625f)),
                        vertex(axis, c0 * outer, s0 * outer, sign * half, u0, sprite.getV(0.625f)));
            }
        }
    }

    /** Maps local (first, second, depth) to x/y/z, with depth along the chosen ring axis. */
    private static Vector3f place(int axis, float p, float q, float depth) {
        // Axis 0 puts depth on X, 1 on Y, and any other value on Z.
        return switch (axis) {
            case 0 -> new Vector3f(depth, p, q);
            case 1 -> new Vector3f(p, depth, q);
            default -> new Vector3f(p, q, depth);
        };
    }

    private static float[] vertex(int axis, float p, float q, float depth, float u, float v) {
        Vector3f pos = place(axis, p, q, depth);
        return new float[]{pos.x, pos.y, pos.z, u, v};
    }

    /** Emits a quad from 4 {x,y,z,u,v} vertices, flipping winding so it faces {@code faceHint}. */
    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, int overlay, Vector3f faceHint, float[]... v) {
        // e1 and e2 are the edges from vertex 0 to vertices 1 and 2; their cross product is the
        // normal implied by the given vertex order.
        Vector3f e1 = new Vector3f(v[1][0] - v[0][0], v[1][1] - v[0][1], v[1][2] - v[0][2]);
        Vector3f e2 = new Vector3f(v[2][0] - v[0][0], v[2][1] - v[0][1], v[2][2] - v[0][2]);
        // When that normal points away from faceHint, the vertices are sent in the order 3, 2, 1,
        // 0 instead, so callers can list them in either direction.
        boolean flip = e1.cross(e2).dot(faceHint) < 0;
        for (int i = 0; i < 4; i++) {
            float[] p = v[flip ? 3 - i : i];
            // The normal written is faceHint itself, not the cross product, so callers must pass a
            // unit vector.
            buffer.addVertex(pose, p[0], p[1], p[2]).setColor(255, 255, 255, 255)
                    .setUv(p[3], p[4]).setOverlay(overlay).setLight(LightTexture.FULL_BRIGHT)
                    .setNormal(pose, faceHint.x, faceHint.y, faceHint.z);
        }
    }

    // ------------------------------------------------------------------- glow

    private static void sphere(PoseStack.Pose pose, VertexConsumer glow, float radius, float alpha, boolean faceCamera) {
        // Each cell is sent as four corner vertices; the lat + 1 and lon + 1 corners reach the
        // south pole and the 360° seam.
        for (int lat = 0; lat < LAT; lat++)
            for (int lon = 0; lon < LON; lon++) {
                sphereVertex(pose, glow, lat, lon, radius, alpha, faceCamera);
                sphereVertex(pose, glow, lat + 1, lon, radius, alpha, faceCamera);
                sphereVertex(pose, glow, lat + 1, lon + 1, radius, alpha, faceCamera);
                sphereVertex(pose, glow, lat, lon + 1, radius, alpha, faceCamera);
            }
    }

    private static void sphereVertex(PoseStack.Pose pose, VertexConsumer glow, int lat, int lon,
                                     float radius, float alpha, boolean faceCamera) {
        // theta runs from 0 at the north pole to π at the south pole; phi runs once around.
        float theta = (float) Math.PI * lat / LAT;
        float phi = (float) (2 * Math.PI) * lon / LON;
        float sin = Mth.sin(theta);
        float x = sin * Mth.cos(phi), y = Mth.cos(theta), z = sin * Mth.sin(phi);
        // facing is the absolute cosine between the transformed normal and the view ray to the
        // vertex, and alpha is scaled by its square: a facing of 0.5 keeps a quarter of the alpha,
        // so the shell fades toward its centre and is brightest at its rim.
        Vector3f normal = pose.normal().transform(new Vector3f(x, y, z)).normalize();
        Vector3f toward = faceCamera ? new Vector3f(0, 0, 1)
                : pose.pose().transformPosition(x * radius, y * radius, z * radius, new Vector3f()).normalize();
        float facing = Math.abs(normal.dot(toward));
        glow.addVertex(pose.pose(), x * radius, y * radius, z * radius)
                .setColor(80, 225, 255, (int) (alpha * facing * facing));
    }

    /** Energy sparks streaming off the core, fanned over a sphere. */
    private static void sparks(Matrix4f m, VertexConsumer glow, float t) {
        for (int i = 0; i < SPARKS; i++) {
            // Adding multiples of 0.618034 staggers each spark's lifetime; one life lasts 1 / 0.35
            // ≈ 2.86 s.
            float life = Mth.frac(t * 0.35f + i * 0.618034f);
            // Heights are spread evenly from 0.9167 for i = 0 down to −0.9167 for i = 11.
            float y = 1f - 2f * (i + 0.5f) / SPARKS;
            float ring = Mth.sqrt(1f - y * y);
            // 2.39996 rad is the golden angle, which with the even heights spreads the sparks over
            // a sphere in a Fibonacci pattern.
            float angle = i * 2.39996f;
            // Each spark drifts outward from 2.5 to 11 pixels over its life.
            float radius = Mth.lerp(life, 2.5f, 11f) * PX;
            // Alpha rises from 0 to 170 at mid-life and falls back to 0.
            int alpha = (int) (170 * Mth.sin(life * (float) Math.PI));
            // Sparks 0, 3, 6 and 9 are whiter; the other eight have a deeper cyan tint.
            boolean hot = i % 3 == 0;
            EnigmaticCubeRenderer.spark(m, glow,
                    Mth.cos(angle) * ring * radius, y * radius, Mth.sin(angle) * ring * radius,
                    (0.45f - 0.2f * life) * PX,
                    hot ? 200 : 70, hot ? 245 : 220, 255, alpha);
        }
    }
}
