package com.galtafen.mod.compat.journeymap;

import com.galtafen.mod.client.MarsDust;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.util.Locale;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.display.Context;
import journeymap.api.v2.client.util.UIState;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * A "NO SIGNAL" static painted over JourneyMap's minimap and fullscreen map
 * while the Mars dust is strong enough.
 *
 * <p>The minimap's offset and shape are read from JourneyMap internals by
 * reflection, which may break with JourneyMap updates; hence the failure latch.
 */
public final class MapSignalOverlay {
    /** {@code journeymap.client.ui.fullscreen.Fullscreen}, matched by name. */
    private static final String FULLSCREEN = "journeymap.client.ui.fullscreen.Fullscreen";

    /**
     * Separate instances give each map its own texture, so the two sizes never force each other to
     * rebuild every frame.
     */
    private static final Static MINIMAP = new Static("minimap");
    private static final Static FULL = new Static("fullscreen");

    /**
     * Once set, the latch stays set for the rest of the session, and the minimap static is never
     * drawn again.
     */
    private static boolean failed;
    /**
     * Set by the plugin's initialize(). afterMinimap does nothing while this is null.
     */
    static IClientAPI api;

    /** The minimap's live geometry, for sizing and shaping the static to it. */
    private record Layout(int dx, int dy, boolean round) {}

    private MapSignalOverlay() {}

    /**
     * Reads the minimap's offset and shape by reflection. After the first
     * failure it stops trying.
     */
    private static Layout layout() {
        if (failed) return null;
        try {
            Class<?> uiManager = Class.forName("journeymap.client.ui.UIManager");
            Object instance = uiManager.getField("INSTANCE").get(null);
            Object minimap = uiManager.getMethod("getMinimap").invoke(instance);
            Object displayVars = minimap.getClass().getMethod("getDisplayVars").invoke(minimap);
            // No display vars yet is not treated as a failure: it returns null without latching,
            // so the next frame tries again.
            if (displayVars == null) return null;
            Class<?> vars = displayVars.getClass();
            Field dx = vars.getDeclaredField("translateX");
            Field dy = vars.getDeclaredField("translateY");
            Field shape = vars.getDeclaredField("shape");
            dx.setAccessible(true);
            dy.setAccessible(true);
            shape.setAccessible(true);
            // The static is round when the shape's string form contains "circ".
            return new Layout(dx.getInt(displayVars), dy.getInt(displayVars),
                    String.valueOf(shape.get(displayVars)).toLowerCase(Locale.ROOT).contains("circ"));
        } catch (ReflectiveOperationException | RuntimeException e) {
            failed = true;
            return null;
        }
    }

    static float strength() {
        // Zero at dust intensity 0.25 or below and 1 at 0.35 or above, linear in between. For
        // example, intensity 0.3 gives 0.5.
        return Mth.clamp((MarsDust.intensity(1F) - 0.25F) / 0.1F, 0F, 1F);
    }

    private static boolean fullscreen(Object screen) {
        return screen != null && screen.getClass().getName().equals(FULLSCREEN);
    }

    /**
     * Paints the static over the minimap once it has been drawn; skipped while
     * the fullscreen map is open.
     */
    public static void afterMinimap(net.minecraft.client.gui.GuiGraphics guiGraphics) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (api == null || fullscreen(mc.screen)) return;
        minimap(api, guiGraphics);
    }

    /**
     * LOWEST, so JM's own {@code render()} has drawn first and this static lands
     * on top of the fullscreen map.
     */
    static void onRenderScreen(net.neoforged.neoforge.client.event.ScreenEvent.Render.Post event) {
        float strength = strength();
        if (strength <= 0F || !fullscreen(event.getScreen())) return;
        net.minecraft.client.gui.GuiGraphics g = event.getGuiGraphics();
        g.pose().pushPose();
        g.pose().translate(0, 0, 400);
        // Sizes are in window pixels; draw() scales back down by the GUI scale.
        double s = net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScale();
        FULL.draw(g, 0, 0, g.guiWidth() * s, g.guiHeight() * s, false, strength);
        g.pose().popPose();
    }

    /**
     * Paint the static over the minimap, only while the minimap is active and
     * has display bounds.
     */
    private static void minimap(IClientAPI api, GuiGraphics guiGraphics) {
        float strength = strength();
        if (strength <= 0F || !api.minimapEnabled() || !GaltafenJourneyMapPlugin.mapAllowed()) return;
        UIState state = api.getUIState(Context.UI.Minimap);
        if (state == null || !state.active || state.displayBounds == null) return;
        Layout layout = layout();
        if (layout == null) return;

        Rectangle2D.Double bounds = state.displayBounds;
        // draw() takes window pixels, and the minimap's display bounds are passed unscaled,
        // shifted by JourneyMap's own translate offset.
        MINIMAP.draw(guiGraphics,
                bounds.getMinX() + layout.dx(), bounds.getMinY() + layout.dy(),
                bounds.getWidth(), bounds.getHeight(), layout.round(), strength);
    }

    /** A {@link DynamicTexture} redrawn only when the frame counter ticks, not every render frame. */
    private static final class Static {
        private final ResourceLocation id;
        private DynamicTexture texture;
        private int width;
        private int height;
        private boolean round;
        /**
         * Game frames start at 0 and never equal this value, so the first draw always fills the
         * texture.
         */
        private long frame = Long.MIN_VALUE;

        Static(String name) {
            this.id = ResourceLocation.fromNamespaceAndPath("galtafen", "dynamic/no_signal_" + name);
        }

        void draw(GuiGraphics guiGraphics, double x, double y, double w, double h, boolean circular, float strength) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            // Draw at native resolution; the texture itself is generated at half
            // size.
            double gui = mc.getWindow().getGuiScale();
            // Half-size texture with a floor of 8. A 150x150 area gets a 75x75 texture, which blit
            // stretches back up.
            int tw = Math.max(8, (int) (w / 2));
            int th = Math.max(8, (int) (h / 2));
            // Changes every second game tick. Without a level it stays at 0 and the static
            // freezes.
            long game = mc.level == null ? 0 : mc.level.getGameTime() / 2;

            // Recreate the texture on resize or shape change; refill it every
            // second game tick so the sweep moves at game speed.
            if (texture == null || tw != width || th != height || circular != round) {
                if (texture != null) {
                    // The old texture is released before a new one is registered under the same
                    // id.
                    texture.close();
                }
                texture = new DynamicTexture(tw, th, false);
                mc.getTextureManager().register(id, texture);
                texture.setFilter(true, false);
                width = tw;
                height = th;
                round = circular;
                // Forces the new, empty texture to be filled on this call.
                frame = Long.MIN_VALUE;
            }
            if (game != frame) {
                frame = game;
                fill(texture.getPixels(), game);
                texture.upload();
            }

            // Scale down from GUI coordinates to window pixels.
            guiGraphics.pose().pushPose();
            guiGraphics.pose().scale((float) (1 / gui), (float) (1 / gui), 1F);
            // Blend so the strength fades the static in.
            RenderSystem.enableBlend();
            guiGraphics.setColor(1F, 1F, 1F, strength);
            guiGraphics.blit(id, (int) Math.round(x), (int) Math.round(y),
                    (int) Math.round(w), (int) Math.round(h), 0F, 0F, tw, th, tw, th);
            // The tint is reset so later GUI drawing is not faded by strength.
            guiGraphics.setColor(1F, 1F, 1F, 1F);
            guiGraphics.pose().popPose();

            // Blinking label centred on the map.
            net.minecraft.client.gui.Font font = mc.font;
            // A floor of 4 keeps the alpha's top bits non-zero; Minecraft's Font treats colours
            // with those bits clear as fully opaque.
            int alpha = Math.max(4, (int) (strength * 255));
            // Since frame advances every second tick, the hue switches every 3 frames, which is
            // every 6 game ticks.
            int hue = (frame % 6) < 3 ? 0xFF6A4D : 0xD9533A;
            net.minecraft.network.chat.MutableComponent sign =
                    net.minecraft.network.chat.Component.translatable("message.galtafen.map.no_signal");
            // The label is drawn outside the scaled pose, so its centre is converted back to GUI
            // coordinates.
            int sx = (int) Math.round((x + w / 2) / gui);
            int sy = (int) Math.round((y + h / 2) / gui);
            guiGraphics.drawCenteredString(font, sign, sx, sy - font.lineHeight / 2,
                    (alpha << 24) | hue);
        }

        private void fill(com.mojang.blaze3d.platform.NativeImage image, long frame) {
            float cx = width / 2F;
            float cy = height / 2F;
            // One texel inside the edge. The alpha clamp below gives a 1-texel soft rim.
            float radius = Math.min(width, height) / 2F - 1F;
            // Moves 5 rows per frame over a period of height + 40, so the band enters and leaves
            // 20 rows off the image. With height 75, scan runs from -20 to 94.
            int scan = (int) ((frame * 5) % (height + 40)) - 20;
            for (int y = 0; y < height; y++) {
                // Each row gets its own brightness; a bright band sweeps down
                // the image.
                float line = 0.85F + 0.15F * hash(y, 0, frame);
                // The band spans 6 rows either side, fading linearly, and adds up to 0.25
                // brightness at its centre.
                float sweep = Math.abs(y - scan) < 6 ? 1F - Math.abs(y - scan) / 6F : 0F;
                line += 0.25F * sweep;
                for (int x = 0; x < width; x++) {
                    // Clip to a circle for the round minimap.
                    int alpha = 235;
                    if (round) {
                        float dx = (x + 0.5F) - cx;
                        float dy = (y + 0.5F) - cy;
                        alpha = (int) (235 * Mth.clamp(radius - Mth.sqrt(dx * dx + dy * dy), 0F, 1F));
                    }
                    float noise = 0.12F + 0.22F * hash(x, y, frame);
                    float v = noise * line;
                    // The largest value is 0.34 * 1.25 = 0.425, so p never exceeds 108.
                    int p = Math.min(255, (int) (v * 255));
                    // Slightly blue tint.
                    image.setPixelRGBA(x, y, (alpha << 24) | ((p * 9 / 10) << 16) | ((p * 19 / 20) << 8) | p);
                }
            }
        }

        /** Cheap deterministic hash to [0,1] — no RandomSource, so it is stable across rebuilds. */
        private static float hash(int x, int y, long frame) {
            // The frame is part of the key, so every frame gets fresh noise, while the same x, y
            // and frame always give the same value. The low 16 bits are scaled to 0..1.
            long n = x * 0x9E3779B97F4A7C15L ^ y * 0xC2B2AE3D27D4EB4FL ^ frame * 0x165667B19E3779F9L;
            n ^= n >>> 31;
            n *= 0xBF58476D1CE4E5B9L;
            n ^= n >>> 29;
            return (n & 0xFFFFL) / 65535F;
        }
    }
}
