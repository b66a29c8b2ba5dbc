package com.galtafen.mod.client;

import com.galtafen.mod.entity.CargoRocketEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;

/**
 * Draws the cargo rocket: a lathe-turned hull with a nose cone, an engine bell and four fins,
 * built from block-atlas sprites at the entity's full size (3 wide, 20 tall). Its exhaust flame
 * grows through the last seconds of the countdown and burns full in flight. The same hull is drawn
 * for the item by {@link CargoRocketItemRenderer}.
 */
public class CargoRocketRenderer extends EntityRenderer<CargoRocketEntity> {

    private static final ResourceLocation HULL = ResourceLocation.withDefaultNamespace("block/white_concrete");
    private static final ResourceLocation TRIM = ResourceLocation.withDefaultNamespace("block/gray_concrete");
    private static final ResourceLocation ENGINE = ResourceLocation.withDefaultNamespace("block/iron_block");

    /** Hull profile, bottom to top: {height, radius} in blocks. */
    private static final float[][] BODY = {
            {1.6f, 1.2f}, {2.2f, 1.25f}, {14.2f, 1.25f}, {14.8f, 1.3f}
    };
    private static final float[][] NOSE = {
            {14.8f, 1.3f}, {16.6f, 1.15f}, {18.2f, 0.8f}, {19.3f, 0.35f}, {20.0f, 0.0f}
    };
    private static final float[][] BELL = {
            {0.0f, 1.0f}, {0.8f, 0.75f}, {1.6f, 0.55f}
    };
    private static final int SEGMENTS = 16;

    public CargoRocketRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(CargoRocketEntity rocket, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));
        draw(poseStack.last(), buffers.getBuffer(Sheets.cutoutBlockSheet()), light, OverlayTexture.NO_OVERLAY);

        // Flame: builds over the last IGNITION_TICKS of the countdown, full once in flight.
        float timer = rocket.timer() + partialTick;
        float thrust = switch (rocket.state()) {
            case CargoRocketEntity.STATE_FLIGHT -> 1.0f;
            case CargoRocketEntity.STATE_COUNTDOWN -> Mth.clamp(
                    (timer - (CargoRocketEntity.COUNTDOWN_TICKS - CargoRocketEntity.IGNITION_TICKS))
                            / CargoRocketEntity.IGNITION_TICKS, 0.0f, 1.0f) * 0.5f;
            default -> 0.0f;
        };
        if (thrust > 0.0f) {
            float flicker = 0.85f + 0.15f * Mth.sin(timer * 2.3f);
            flame(poseStack.last().pose(), buffers.getBuffer(AntimatterReactorRenderer.Glow.TYPE),
                    (2.0f + 8.0f * thrust) * flicker, 0.9f, thrust);
        }
        poseStack.popPose();
        super.render(rocket, yaw, partialTick, poseStack, buffers, light);
    }

    /**
     * The rocket from its base at the origin, 20 blocks tall, into a cutout block-sheet buffer.
     */
    static void draw(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay) {
        var atlas = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS);
        TextureAtlasSprite hull = atlas.apply(HULL);
        TextureAtlasSprite trim = atlas.apply(TRIM);
        TextureAtlasSprite engine = atlas.apply(ENGINE);
        lathe(pose, buffer, BELL, engine, light, overlay);
        lathe(pose, buffer, BODY, hull, light, overlay);
        lathe(pose, buffer, NOSE, trim, light, overlay);
        // Four fins on the lower hull, each a plate from the hull out to 2.2 blocks.
        for (int k = 0; k < 4; k++) {
            float a = k * Mth.HALF_PI + Mth.PI / 4;
            float c = Mth.cos(a), s = Mth.sin(a);
            fin(pose, buffer, trim, c, s, light, overlay);
        }
    }

    /** A surface of revolution through the profile points, mapping the sprite once per ring. */
    private static void lathe(PoseStack.Pose pose, VertexConsumer buffer, float[][] profile, TextureAtlasSprite sprite, int light, int overlay) {
        for (int p = 0; p + 1 < profile.length; p++) {
            float y0 = profile[p][0], r0 = profile[p][1], y1 = profile[p + 1][0], r1 = profile[p + 1][1];
            // Slope of the side, so the normals lean up on the nose and down on the bell.
            float ny = (r0 - r1) / Math.max(1.0e-4f, Mth.sqrt((y1 - y0) * (y1 - y0) + (r0 - r1) * (r0 - r1)));
            float nr = Mth.sqrt(Math.max(0.0f, 1.0f - ny * ny));
            for (int i = 0; i < SEGMENTS; i++) {
                float a0 = Mth.TWO_PI * i / SEGMENTS, a1 = Mth.TWO_PI * (i + 1) / SEGMENTS;
                float c0 = Mth.cos(a0), s0 = Mth.sin(a0), c1 = Mth.cos(a1), s1 = Mth.sin(a1);
                float u0 = sprite.getU((i % 4) / 4f), u1 = sprite.getU((i % 4 + 1) / 4f);
                float v0 = sprite.getV0(), v1 = sprite.getV1();
                // Counter-clockwise seen from outside, so the outward faces survive culling.
                vertex(pose, buffer, c0 * r0, y0, s0 * r0, u0, v1, c0 * nr, ny, s0 * nr, light, overlay);
                vertex(pose, buffer, c0 * r1, y1, s0 * r1, u0, v0, c0 * nr, ny, s0 * nr, light, overlay);
                vertex(pose, buffer, c1 * r1, y1, s1 * r1, u1, v0, c1 * nr, ny, s1 * nr, light, overlay);
                vertex(pose, buffer, c1 * r0, y0, s1 * r0, u1, v1, c1 * nr, ny, s1 * nr, light, overlay);
            }
        }
    }

    /** One fin along direction (c, s): a swept plate, emitted with both windings so it shows from either side. */
    private static void fin(PoseStack.Pose pose, VertexConsumer buffer, TextureAtlasSprite sprite, float c, float s, int light, int overlay) {
        float[][] corners = {{1.2f, 1.6f}, {2.2f, 0.2f}, {2.2f, 1.4f}, {1.2f, 5.0f}};
        float u0 = sprite.getU0(), u1 = sprite.getU1(), v0 = sprite.getV0(), v1 = sprite.getV1();
        float[][] uv = {{u0, v1}, {u1, v1}, {u1, v0}, {u0, v0}};
        for (int side = 0; side < 2; side++) {
            // The plate lies in the plane of (c, 0, s) and the y axis; its normal is (-s, 0, c).
            float n = side == 0 ? 1.0f : -1.0f;
            for (int k = 0; k < 4; k++) {
                int i = side == 0 ? k : 3 - k;
                float[] p = corners[i];
                vertex(pose, buffer, c * p[0], p[1], s * p[0], uv[i][0], uv[i][1], -s * n, 0.0f, c * n, light, overlay);
            }
        }
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer, float x, float y, float z, float u, float v,
                               float nx, float ny, float nz, int light, int overlay) {
        buffer.addVertex(pose, x, y, z).setColor(255, 255, 255, 255)
                .setUv(u, v).setOverlay(overlay).setLight(light)
                .setNormal(pose, nx, ny, nz);
    }

    /**
     * The exhaust below the bell: two crossed vertical quads of half-width {@code width}, white-hot
     * at the nozzle and fading to transparent orange {@code length} blocks down.
     */
    private static void flame(Matrix4f m, VertexConsumer glow, float length, float width, float strength) {
        int core = (int) (230 * strength), tail = 0;
        for (int plane = 0; plane < 2; plane++) {
            float wx = plane == 0 ? width : 0.0f, wz = plane == 0 ? 0.0f : width;
            glow.addVertex(m, -wx, 0.0f, -wz).setColor(255, 240, 200, core);
            glow.addVertex(m, wx, 0.0f, wz).setColor(255, 240, 200, core);
            glow.addVertex(m, wx * 0.3f, -length, wz * 0.3f).setColor(255, 120, 40, tail);
            glow.addVertex(m, -wx * 0.3f, -length, -wz * 0.3f).setColor(255, 120, 40, tail);
        }
    }

    @Override
    public ResourceLocation getTextureLocation(CargoRocketEntity rocket) {
        return InventoryMenu.BLOCK_ATLAS;
    }
}
