package com.galtafen.mod.client;

import com.galtafen.mod.compat.distanthorizons.DistantHorizonsCompat;
import com.galtafen.mod.network.GroundMapPacket;
import com.galtafen.mod.worldgen.EnceladusTerrain;
import com.galtafen.mod.worldgen.IoTerrain;
import com.galtafen.mod.worldgen.ModDimensions;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * The ground seen from high above: a streamed ground map drawn as a flat textured
 * plane at the surface height, fading in with altitude and fading out towards its
 * round edge.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class GroundBackdrop {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("galtafen", "ground_backdrop");
    /** Camera altitude at which the backdrop reaches full strength. */
    private static final double FULL_Y = 400.0;
    /** Height the plane is drawn at on the Moon. */
    private static final int MOON_GROUND_Y = 24;
    /** Height the plane is drawn at on Mars. */
    private static final int MARS_GROUND_Y = 60;
    /** Height the plane is drawn at on Venus. */
    private static final int VENUS_GROUND_Y = 60;
    /** Height the plane is drawn at on Io. */
    private static final int IO_GROUND_Y = 66;
    /** Height the plane is drawn at on Enceladus. */
    private static final int ENCELADUS_GROUND_Y = 112;

    @Nullable
    private static GroundMapPacket map;
    /** The most recently received map; a background result for any older one is dropped. */
    @Nullable
    private static GroundMapPacket latest;
    /**
     * Checked once at class load.
     */
    private static final boolean DH = ModList.get().isLoaded("distanthorizons");
    @Nullable
    private static DynamicTexture texture;

    private GroundBackdrop() {
    }

    /** Build (or rebuild) the backdrop from a freshly streamed map. */
    public static void set(GroundMapPacket packet) {
        latest = packet;
        // If no client Io terrain is available, Io falls through to the palette colours below.
        IoTerrain io = packet.dimension() == ModDimensions.IO ? ClientIoTerrain.get() : null;
        if (io != null) {
            // Sample the terrain field per texel off the render thread, then upload on it.
            CompletableFuture.supplyAsync(() -> ioColors(io, packet), Util.backgroundExecutor())
                    .thenAcceptAsync(colors -> {
                        if (latest == packet) {
                            build(packet, colors, true);
                        }
                    }, Minecraft.getInstance());
            return;
        }
        EnceladusTerrain enceladus = packet.dimension() == ModDimensions.ENCELADUS ? ClientEnceladusTerrain.get() : null;
        if (enceladus != null) {
            // Same as Io: sample the terrain field off the render thread.
            CompletableFuture.supplyAsync(() -> enceladusColors(enceladus, packet), Util.backgroundExecutor())
                    .thenAcceptAsync(colors -> {
                        if (latest == packet) {
                            build(packet, colors, true);
                        }
                    }, Minecraft.getInstance());
            return;
        }
        int size = packet.size();
        int[] colors = new int[size * size];
        boolean mars = packet.dimension() == ModDimensions.MARS;
        boolean venus = packet.dimension() == ModDimensions.VENUS;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                // Cells are row-major, with i as the z row and j as the x column. The unsigned
                // byte gives a palette index from 0 to 255.
                Holder<Biome> biome = packet.palette().get(packet.cells()[i * size + j] & 0xFF);
                colors[i * size + j] = packet.dimension() == ModDimensions.MOON
                        ? (biome.is(ModDimensions.MOON_MARIA) ? 0x55565A : 0x9C9B97)
                        : mars
                        ? (biome.is(ModDimensions.MARS_DUNES) ? 0x5A4440
                        : biome.is(ModDimensions.MARS_LOWLANDS) ? 0x9A5636 : 0xAE6A44)
                        : venus
                        ? 0xD8C28C       // a single flat colour
                        : packet.dimension() == ModDimensions.IO
                        ? (biome.is(ModDimensions.IO_PATERAE) ? 0x3A3631
                        : biome.is(ModDimensions.IO_MOUNTAINS) ? 0xD8D6C6 : 0xCDB86E)
                        : packet.dimension() == ModDimensions.ENCELADUS
                        ? (biome.is(ModDimensions.ENCELADUS_SULCI) ? 0xE8EEF4
                        : 0xD2D7DC)
                        : color(biome, packet.originX() + j * packet.cell(), packet.originZ() + i * packet.cell());
            }
        }
        // Only the biome-tinted path gets the narrow shading; every listed off-world dimension
        // gets the wider grain.
        build(packet, colors, packet.dimension() == ModDimensions.MOON || mars || venus
                || packet.dimension() == ModDimensions.IO || packet.dimension() == ModDimensions.ENCELADUS);
    }

    /** The ground colours sampled straight from {@link IoTerrain}. Runs off the render thread. */
    private static int[] ioColors(IoTerrain terrain, GroundMapPacket packet) {
        int size = packet.size();
        int cell = packet.cell();
        int[] colors = new int[size * size];
        IoTerrain.Column column = new IoTerrain.Column();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                int r = 0, g = 0, b = 0;
                for (int s = 0; s < 4; s++) {
                    // Four samples at the quarter points of the cell: with cell = 16, the offsets
                    // are 4 and 12. Bit 0 of s picks x and bit 1 picks z.
                    int x = packet.originX() + j * cell + cell / 4 + (s & 1) * (cell / 2);
                    int z = packet.originZ() + i * cell + cell / 4 + (s >> 1) * (cell / 2);
                    int rgb = SurfaceColors.ioMaterial(terrain.column(x, z, column).top);
                    r += (rgb >> 16) & 0xFF;
                    g += (rgb >> 8) & 0xFF;
                    b += rgb & 0xFF;
                }
                // Integer average of the four samples per channel.
                colors[i * size + j] = ((r / 4) << 16) | ((g / 4) << 8) | (b / 4);
            }
        }
        return colors;
    }

    /** The ground colours from the terrain field, like Io's. */
    private static int[] enceladusColors(EnceladusTerrain terrain, GroundMapPacket packet) {
        int size = packet.size();
        int cell = packet.cell();
        int[] colors = new int[size * size];
        EnceladusTerrain.Column column = new EnceladusTerrain.Column();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                int r = 0, g = 0, b = 0;
                for (int s = 0; s < 4; s++) {
                    int x = packet.originX() + j * cell + cell / 4 + (s & 1) * (cell / 2);
                    int z = packet.originZ() + i * cell + cell / 4 + (s >> 1) * (cell / 2);
                    terrain.column(x, z, column);
                    // Columns below height 102 are coloured as material 2.
                    byte top = column.height < 102 ? EnceladusTerrain.ICE : column.top;
                    int rgb = SurfaceColors.enceladusMaterial(top, column.freshness, column.height);
                    r += (rgb >> 16) & 0xFF;
                    g += (rgb >> 8) & 0xFF;
                    b += rgb & 0xFF;
                }
                colors[i * size + j] = ((r / 4) << 16) | ((g / 4) << 8) | (b / 4);
            }
        }
        return colors;
    }

    private static void build(GroundMapPacket packet, int[] colors, boolean offWorld) {
        // map is set before the texture is refreshed, and render and strength read it from then
        // on.
        map = packet;
        int size = packet.size();
        NativeImage image = new NativeImage(size, size, false);
        float half = size / 2.0F;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                int rgb = colors[i * size + j];
                // Shade by world cell so the grid hides, and widen the variation
                // on the off-world bodies so their flat colours get a visible grain.
                float shade = (offWorld ? 0.82F : 0.94F) + (offWorld ? 0.30F : 0.12F)
                        * hash(packet.originX() / packet.cell() + j, packet.originZ() / packet.cell() + i);

                // r is 0 at the centre and 1 at the middle of each edge. Alpha is full out to r =
                // 0.75 and falls to 0 at r = 1, so r = 0.875 gives 127 and the corners are
                // transparent.
                float r = Mth.length(j + 0.5F - half, i + 0.5F - half) / half;
                int alpha = (int) (255 * Mth.clamp((1.0F - r) / 0.25F, 0.0F, 1.0F));
                // NativeImage stores pixels as ABGR, so blue, green and red are passed in that
                // order.
                image.setPixelRGBA(j, i, FastColor.ABGR32.color(alpha,
                        Math.min(255, (int) (((rgb) & 0xFF) * shade)),
                        Math.min(255, (int) (((rgb >> 8) & 0xFF) * shade)),
                        Math.min(255, (int) (((rgb >> 16) & 0xFF) * shade))));
            }
        }
        // The first build registers the texture under TEXTURE. Later builds overwrite its pixels
        // and re-upload it in place.
        if (texture == null) {
            texture = new DynamicTexture(image);
            Minecraft.getInstance().getTextureManager().register(TEXTURE, texture);
        } else {
            texture.setPixels(image);
            texture.upload();
        }
    }

    private static int color(Holder<Biome> biome, int x, int z) {
        Biome value = biome.value();
        if (biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_RIVER)) {
            // Water is pulled 55% of the way towards a fixed blue, which is darker for deep ocean.
            return mix(value.getWaterColor(), biome.is(BiomeTags.IS_DEEP_OCEAN) ? 0x14284F : 0x1E3A6E, 0.55F);
        }
        if (biome.is(Tags.Biomes.IS_SNOWY) || biome.is(Tags.Biomes.IS_ICY)) {
            return 0xE8EEF4;
        }
        if (biome.is(BiomeTags.IS_BADLANDS)) {
            return 0xB5652E;
        }
        if (biome.is(BiomeTags.IS_BEACH) || biome.is(Tags.Biomes.IS_DESERT)) {
            return 0xD8CC96;
        }
        // The land follows the biome tint, with rock showing through on the peaks and
        // darker foliage over the forests.
        int grass = value.getGrassColor(x, z);
        if (biome.is(BiomeTags.IS_MOUNTAIN)) {
            grass = mix(grass, 0x8A8A8A, 0.5F);
        } else if (biome.is(BiomeTags.IS_FOREST) || biome.is(BiomeTags.IS_JUNGLE) || biome.is(BiomeTags.IS_TAIGA)) {
            // Forest foliage is darkened 25% towards black.
            grass = mix(value.getFoliageColor(), 0, 0.25F);
        }
        return grass;
    }

    private static int mix(int from, int to, float t) {
        // lerp also blends alpha, so the mask returns a plain RGB value.
        return FastColor.ARGB32.lerp(t, from, to) & 0xFFFFFF;
    }

    private static float hash(int x, int z) {
        int h = x * 374761393 + z * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535.0F;
    }

    /**
     * 0 below half of {@link #FULL_Y}, ramping to 1 at it; always 0 without a map for
     * this dimension or while Distant Horizons is rendering.
     */
    private static float strength(@Nullable ClientLevel level, double y) {
        if (map == null || level == null || level.dimension() != map.dimension() || DH && DistantHorizonsCompat.rendering()) {
            return 0.0F;
        }
        // Examples: y = 200 gives 0, y = 300 gives 0.5, and y = 400 or more gives 1.
        return (float) Mth.clamp((y - FULL_Y / 2.0) / (FULL_Y / 2.0), 0.0, 1.0);
    }

    /**
     * While the backdrop is showing, push the terrain fog out with its strength and
     * take over the fog setup from vanilla.
     */
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        // Only the terrain fog is touched; other fog modes are left alone.
        if (event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) {
            return;
        }
        float a = strength(Minecraft.getInstance().level, event.getCamera().getPosition().y);
        if (a > 0.0F) {
            // Fog distances grow from 1× to 4× with strength.
            float grow = 1.0F + 3.0F * a;
            event.setNearPlaneDistance(event.getNearPlaneDistance() * grow);
            event.setFarPlaneDistance(event.getFarPlaneDistance() * grow);
            // The event must be cancelled for the changed distances to take effect.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // Drawn right after the sky, under everything the level draws.
        ClientLevel level = Minecraft.getInstance().level;
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY && level != null) {
            render(level, event.getModelViewMatrix(), event.getProjectionMatrix(), event.getCamera(),
                    event.getPartialTick().getGameTimeDeltaPartialTick(false));
        }
    }

    /** Draw the ground plane. */
    static void render(ClientLevel level, Matrix4f view, Matrix4f projection, Camera camera, float partialTick) {
        Vec3 cam = camera.getPosition();
        float a = strength(level, cam.y);
        if (a <= 0.0F || map == null) {
            return;
        }

        double extent = map.size() * (double) map.cell();
        // Working relative to the camera keeps float precision at large world coordinates.
        double rx0 = map.originX() - cam.x, rz0 = map.originZ() - cam.z;

        int surfaceY = level.dimension() == ModDimensions.MOON ? MOON_GROUND_Y
                : level.dimension() == ModDimensions.MARS ? MARS_GROUND_Y
                : level.dimension() == ModDimensions.VENUS ? VENUS_GROUND_Y
                : level.dimension() == ModDimensions.IO ? IO_GROUND_Y
                : level.dimension() == ModDimensions.ENCELADUS ? ENCELADUS_GROUND_Y
                : level.getSeaLevel() + 1;
        double ry = surfaceY - cam.y;

        // Scale the plane towards the camera so its farthest corner stays within
        // 40% of the far plane distance.
        double max = 0.0;
        double[] xs = {rx0, rx0 + extent};
        double[] zs = {rz0, rz0 + extent};
        for (double x : xs) {
            for (double z : zs) {
                max = Math.max(max, Math.sqrt(x * x + ry * ry + z * z));
            }
        }
        // Scaling about the camera keeps every point on its line of sight, so the plane looks the
        // same on screen while staying inside the far plane. For example, a far plane of 512 and a
        // farthest corner at 1024 give a scale of 0.2.
        float scale = (float) Math.min(1.0, Minecraft.getInstance().gameRenderer.getDepthFar() * 0.4 / max);
        float x0 = (float) (rx0 * scale),    x1 = (float) ((rx0 + extent) * scale);
        float z0 = (float) (rz0 * scale),    z1 = (float) ((rz0 + extent) * scale);
        float y = (float) (ry * scale);

        // Darken with the sky.
        float light = level.getSkyDarken(partialTick);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // Blending lets the round edge fade out. Culling is off so the plane shows from either
        // side, and the plane writes no depth.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, TEXTURE);
        // The plane is tinted by sky darkness and faded by strength through the shader colour.
        RenderSystem.setShaderColor(light, light, light, a);

        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_TEX);
        // u follows x and v follows z, matching setPixelRGBA(j, i) in build.
        builder.addVertex(view, x0, y, z0).setUv(0.0F, 0.0F);
        builder.addVertex(view, x0, y, z1).setUv(0.0F, 1.0F);
        builder.addVertex(view, x1, y, z1).setUv(1.0F, 1.0F);
        builder.addVertex(view, x1, y, z0).setUv(1.0F, 0.0F);
        BufferUploader.drawWithShader(builder.buildOrThrow());

        // Restores the shared render state so later draws are not tinted or left blended.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
