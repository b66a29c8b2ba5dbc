/*
 * Draws HUD markers for charted celestial bodies while the player is in a space dimension, and
 * turns that dimension's fog colour black. The AFTER_SKY stage handler records the view matrix,
 * projection matrix and camera position into static fields. render then reuses those fields to
 * project each charted body's position into GUI pixels. The fields start as identity matrices and
 * a zero camera, so render only lines markers up once a level frame has passed AFTER_SKY.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.ModDimensions;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Screen-space markers for charted celestial bodies in space dimensions — a small diamond, the
 * body name and the distance to its surface, projected with the view and projection captured
 * after the sky stage.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class SpaceMarkers {
    private SpaceMarkers() {
    }

    private static final int TEXT = 0xFFE6E8EE;
    private static final int DIM = 0xFF8A8E9A;
    private static final int SIZE = 4;

    /**
     * Static state written by onRenderStage and read by render; a new JOML Matrix4f starts as the
     * identity.
     */
    private static final Matrix4f view = new Matrix4f();
    private static final Matrix4f projection = new Matrix4f();
    private static Vec3 camera = Vec3.ZERO;

    /** Capture the frame's view/projection and camera position. */
    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            view.set(event.getModelViewMatrix());
            projection.set(event.getProjectionMatrix());
            camera = event.getCamera().getPosition();
        }
    }

    /** Black out the fog in space dimensions. */
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && ModDimensions.isSpace(mc.level)) {
            event.setRed(0f);
            event.setGreen(0f);
            event.setBlue(0f);
        }
    }

    /** Draw the marker set, each entry projected to the screen this frame. */
    public static void render(GuiGraphics graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.level == null || !ModDimensions.isSpace(mc.level)) {
            return;
        }
        Font font = mc.font;
        for (Holder.Reference<CelestialBody> ref : CelestialBody.in(
                mc.level.registryAccess(), mc.level.dimension())) {
            // Only charted bodies get a marker.
            if (!CelestialBody.charted(ref, ClientResearchData::isCompleted)) {
                continue;
            }
            Vec3 p = ref.value().position();
            // The body position is made camera-relative before the captured view and projection
            // are applied, giving a homogeneous clip-space vector with w = 1.
            Vector4f clip = new Vector4f((float) (p.x - camera.x), (float) (p.y - camera.y),
                    (float) (p.z - camera.z), 1f);
            view.transform(clip);
            projection.transform(clip);
            if (clip.w <= 0f) {
                continue; // behind the camera
            }
            // Maps normalised device coordinates from [-1, 1] to GUI pixels, flipping Y because
            // the GUI grows downward. For example, clip.x / clip.w = 0 lands at guiWidth / 2, and
            // clip.y / clip.w = 1 lands at y = 0.
            int x = Math.round((clip.x / clip.w + 1f) / 2f * graphics.guiWidth());
            int y = Math.round((1f - clip.y / clip.w) / 2f * graphics.guiHeight());
            // Markers whose centre projects outside the GUI are skipped, while points exactly on
            // the right or bottom edge are still drawn.
            if (x < 0 || y < 0 || x > graphics.guiWidth() || y > graphics.guiHeight()) {
                continue;
            }
            // Distance to the surface rather than the centre, clamped at 0 so a camera inside the
            // radius reads zero.
            double km = CelestialBody.toKm(Math.max(0,
                    p.distanceTo(camera) - ref.value().radius()));
            // Below one kilometre the value is shown in whole metres; for example, 0.35 km is
            // shown as "350".
            Component dist = km < 1
                    ? Component.translatable("hud.galtafen.space.meters",
                            String.format(Locale.ROOT, "%.0f", km * 1000))
                    : Component.translatable("hud.galtafen.space.kilometers",
                            CelestialBody.shortKm(km));
            diamond(graphics, x, y, TEXT);
            // The name sits above the diamond's top tip and the distance below its bottom tip,
            // both offset by SIZE.
            graphics.drawCenteredString(font, CelestialBody.name(ref), x, y - SIZE - 11, TEXT);
            graphics.drawCenteredString(font, dist, x, y + SIZE + 3, DIM);
        }
    }

    /**
     * Draws a diamond outline one pixel wide with tips SIZE pixels from the centre. Each step i
     * places four points at (±(SIZE - i), ±i): i = 0 gives the left and right tips, and i = SIZE
     * gives the top and bottom tips.
     */
    private static void diamond(GuiGraphics graphics, int cx, int cy, int color) {
        for (int i = 0; i <= SIZE; i++) {
            int w = SIZE - i;
            graphics.fill(cx - w, cy - i, cx - w + 1, cy - i + 1, color);
            graphics.fill(cx + w, cy - i, cx + w + 1, cy - i + 1, color);
            graphics.fill(cx - w, cy + i, cx - w + 1, cy + i + 1, color);
            graphics.fill(cx + w, cy + i, cx + w + 1, cy + i + 1, color);
        }
    }
}
