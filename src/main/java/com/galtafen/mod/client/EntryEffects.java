package com.galtafen.mod.client;

import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.ModDimensions;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3dc;

/**
 * Client effects around the ship's transfer between space and atmosphere:
 * <ul>
 *   <li><b>Heat</b> — sparks, camera shake, sound and a red screen frame while
 *       the ship closes fast on a body with air, and after an entry transfer.</li>
 *   <li><b>Flash</b> — a white (or warm, on entry) screen fade that covers the
 *       transfer itself, including the level loading screen.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class EntryEffects {
    /** Distance beyond a body's entry radius at which the heat begins. */
    private static final double HEAT_RANGE = 250.0;
    /** Closing speed (blocks per second) below which nothing burns. */
    private static final double MIN_SPEED = 15.0;
    /**
     * Closing speed at which the heat reaches full. Between MIN_SPEED and this it scales linearly,
     * so 37.5 blocks per second gives half: (37.5 - 15) / 45 = 0.5.
     */
    private static final double FULL_SPEED = 60.0;
    /** Above this height outside space, the screen fades to white. */
    private static final double EXIT_FLASH_Y = 1975;
    /** Number of bands in the heat frame. */
    private static final int RINGS = 24;
    /**
     * RGB only. Each band ORs its own alpha into the top byte.
     */
    private static final int HEAT_COLOR = 0xFF5A14;
    private static final RandomSource RANDOM = RandomSource.create();
    /**
     * Ticks the flash stays at full before it fades by 0.04 per tick, so a transfer flash lasts 10
     * + 25 = 35 ticks.
     */
    private static final int FLASH_HOLD = 10;
    private static final int HEAT_HOLD = 60;

    /**
     * Values for this tick and the previous one. Rendering interpolates between them by partial
     * tick, so every write to one must keep the pair consistent.
     */
    private static float heat, heatOld;
    private static float flash, flashOld;
    private static int flashHold;
    /** Ticks the heat is held at full after an entry transfer. */
    private static int heatHold;
    private static int flashColor = 0xFFFFFF;

    @Nullable
    private static Vec3 lastPosition;
    @Nullable
    private static ResourceKey<Level> lastDimension;
    private static Vec3 velocity = Vec3.ZERO;
    private static Vec3 direction = new Vec3(0, -1, 0);

    private EntryEffects() {
    }

    /** Starts the flash and sound for a transfer; entering a body with air also starts the burn. */
    public static void transfer(boolean entering, boolean airy) {
        Minecraft mc = Minecraft.getInstance();
        // flashOld is set too, so the first rendered frame is already fully covered instead of
        // fading in from the old value.
        flash = flashOld = 1.0F;
        flashHold = FLASH_HOLD;
        flashColor = entering && airy ? 0xFFD9A8 : 0xFFFFFF;
        if (entering && airy) {
            // The burn starts here, at the crest, going down.
            heat = heatOld = 1.0F;
            heatHold = HEAT_HOLD;
            direction = new Vec3(0, -1, 0);
        }
        // Forgets the last pose, so the jump across the transfer is not read as a burst of
        // velocity.
        lastPosition = null;
        mc.getSoundManager().play(SimpleSoundInstance.forUI(
                entering && airy ? SoundEvents.FIRECHARGE_USE : SoundEvents.PHANTOM_FLAP, 0.6F, 0.9F));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        heatOld = heat;
        flashOld = flash;

        if (mc.screen instanceof ReceivingLevelScreen) {
            // Behind the loading screen, hold the white so no frame of bare
            // terrain shows between the two.
            flash = flash > 0 ? 1.0F : 0.0F;
            heatOld = heat;
            return;
        }
        if (flashHold > 0) {
            flashHold--;
        } else {
            flash = Math.max(0.0F, flash - 0.04F);
        }

        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null || mc.isPaused()) {
            // With no player or level, or while paused, the heat cools at the normal rate and
            // nothing else is updated.
            heat = Math.max(0.0F, heat - 0.012F);
            return;
        }
        SubLevel subLevel = Sable.HELPER.getTrackingOrVehicleSubLevel(player);

        // --- Entry heat -----------------------------------------------------
        float heatTarget = 0.0F;
        Vec3 plotCentre = null;
        double shipRadius = 0;
        if (subLevel != null) {
            Vector3dc pos = subLevel.logicalPose().position();
            Vec3 position = new Vec3(pos.x(), pos.y(), pos.z());
            // Velocity from the pose difference between client ticks.
            velocity = lastPosition == null || level.dimension() != lastDimension
                    ? Vec3.ZERO : position.subtract(lastPosition).scale(20);
            lastPosition = position;
            lastDimension = level.dimension();

            BoundingBox3ic box = subLevel.getPlot().getBoundingBox();
            // Half the diagonal of the plot box, at least 2. Max bounds are inclusive, hence the
            // +1. For a 10x4x6 box: sqrt(100 + 16 + 36) / 2 ≈ 6.2.
            shipRadius = Math.max(2, Math.sqrt(
                    Math.pow(box.maxX() - box.minX() + 1, 2)
                            + Math.pow(box.maxY() - box.minY() + 1, 2)
                            + Math.pow(box.maxZ() - box.minZ() + 1, 2)) / 2);
            // Centre of the plot's block cells, moved into world space by the pose.
            plotCentre = subLevel.logicalPose().transformPosition(new Vec3(
                    (box.minX() + box.maxX() + 1) / 2.0,
                    (box.minY() + box.maxY() + 1) / 2.0,
                    (box.minZ() + box.maxZ() + 1) / 2.0));

            // Ramps from clear at y 1975 to full white at y 2000, and never lowers a flash already
            // running.
            if (!ModDimensions.isSpace(level) && position.y > EXIT_FLASH_Y) {
                flash = Math.max(flash, (float) Mth.clamp((position.y - EXIT_FLASH_Y) / 25.0, 0.0, 1.0));
                flashColor = 0xFFFFFF;
            }

            if (ModDimensions.isSpace(level)) {
                for (Holder.Reference<CelestialBody> holder : CelestialBody.in(level.registryAccess(), level.dimension())) {
                    if (!holder.value().air()) {
                        continue;
                    }
                    Vec3 relative = position.subtract(holder.value().position());
                    double distance = relative.length();
                    // 1 at the entry radius, falling to 0 at HEAT_RANGE beyond it. For example,
                    // 125 blocks past the radius gives 0.5.
                    double altitude = Mth.clamp(1.0 - (distance - holder.value().entryRadius()) / HEAT_RANGE, 0.0, 1.0);
                    // Speed component toward the body's centre. Near the centre it is taken as 0
                    // to avoid dividing by zero.
                    double closing = distance < 1.0E-3 ? 0 : -velocity.dot(relative) / distance;
                    float intensity = (float) (altitude * Mth.clamp((closing - MIN_SPEED) / (FULL_SPEED - MIN_SPEED), 0.0, 1.0));
                    if (intensity > heatTarget) {
                        heatTarget = intensity;
                        // A positive intensity needs a closing speed above MIN_SPEED, so velocity
                        // is never zero when it is normalized here. The strongest body sets the
                        // direction.
                        direction = velocity.normalize();
                    }
                }
            }
        } else {
            lastPosition = null;
        }

        if (heatHold > 0) {
            heatHold--;
            heatTarget = 1.0F;
        }

        // Fast lift, slow cool: the hull gives the heat back slowly.
        heat = heatTarget > heat ? Mth.lerp(0.1F, heat, heatTarget) : Math.max(heatTarget, heat - 0.012F);

        if (heat > 0.05F && plotCentre != null) {
            sparks(level, plotCentre, shipRadius);
        }
        // Repeats every 8 ticks. Volume runs from 0.5 to 0.8 and pitch follows the heat up to 1.
        if (heat > 0.1F && player.tickCount % 8 == 0) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.FIRE_AMBIENT, 0.5F + heat * 0.3F, Math.min(1.0F, heat)));
        }
    }

    // --- Sparks -------------------------------------------------------------

    private static void sparks(ClientLevel level, Vec3 centre, double radius) {
        // One tick of travel (velocity is per second), so the sparks keep pace with the moving
        // ship.
        Vec3 offset = velocity.scale(0.05);
        // Between 1 and 14 particles per tick, rising with the heat.
        int batch = Mth.ceil(heat * 14.0F);
        for (int i = 0; i < batch; i++) {
            // The ship's hull on the windward side, never the wake side.
            Vec3 outward = new Vec3(RANDOM.nextGaussian(), RANDOM.nextGaussian(), RANDOM.nextGaussian()).normalize();
            if (outward.dot(direction) < 0) {
                outward = outward.scale(-1);
            }
            Vec3 at = centre.add(outward.scale(radius * (0.8 + RANDOM.nextDouble() * 0.3))).add(offset);
            // Particles stream backward against the direction of travel, with a slight outward
            // drift.
            Vec3 drift = direction.scale(-0.4 - RANDOM.nextDouble() * 0.4).add(outward.scale(0.05));
            level.addParticle(RANDOM.nextFloat() < 0.2F ? ParticleTypes.LARGE_SMOKE
                    : RANDOM.nextFloat() < 0.5F ? ParticleTypes.FLAME : ParticleTypes.SMALL_FLAME,
                    at.x, at.y, at.z, drift.x, drift.y, drift.z);
        }
    }

    // --- Camera buffet ------------------------------------------------------

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        float heatNow = Mth.lerp((float) event.getPartialTick(), heatOld, heat);
        if (heatNow <= 0.02F) {
            return;
        }
        double time = (Minecraft.getInstance().player == null ? 0 : Minecraft.getInstance().player.tickCount)
                + event.getPartialTick();
        // Two out-of-phase sines at incommensurate rates never settle into a
        // visible beat: shuddering, not waving. Quadratic in heat so light
        // heating barely shakes.
        float amplitude = heatNow * heatNow;
        float roll = (float) (Math.sin(time * 2.7) + 0.5 * Math.sin(time * 6.1)) * amplitude * 1.2F;
        float pitch = (float) (0.6 * Math.sin(time * 3.9 + 1.3)) * amplitude;
        event.setRoll(event.getRoll() + roll);
        event.setPitch(event.getPitch() + pitch);
    }

    // --- The flash ----------------------------------------------------------

    /** Covers the level loading screen with the flash color while the flash is on. */
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof ReceivingLevelScreen && flash > 0) {
            GuiGraphics graphics = event.getGuiGraphics();
            graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0xFF000000 | flashColor);
        }
    }

    // --- HUD ----------------------------------------------------------------

    /** Red heat frame around the screen, then the flash over everything. */
    public static void render(GuiGraphics graphics, DeltaTracker delta) {
        float partial = delta.getGameTimeDeltaPartialTick(false);
        float heatNow = Mth.lerp(partial, heatOld, heat);
        int width = graphics.guiWidth(), height = graphics.guiHeight();

        if (heatNow > 0.01F) {
            Minecraft mc = Minecraft.getInstance();
            float time = (mc.player == null ? 0 : mc.player.tickCount) + partial;
            float surge = 0.85F + 0.15F * Mth.sin(time * 1.7F) * Mth.sin(time * 0.9F + 2.0F);
            // The frame spans a third of the shorter side across RINGS bands. At a height of 240:
            // 240 / 3 / 24 = 3 pixels per band, never less than 1.
            int band = Math.max(1, Math.min(width, height) / 3 / RINGS);
            for (int i = 0; i < RINGS; i++) {
                float falloff = 1.0F - i / (float) RINGS;
                // The squared falloff makes the outermost band strongest, peaking at 0.6 * 255 =
                // 153 alpha.
                int alpha = (int) (heatNow * surge * 0.6F * falloff * falloff * 255.0F);
                if (alpha <= 0) {
                    continue;
                }
                int colour = (alpha << 24) | HEAT_COLOR;
                int inset = i * band;
                // Top and bottom bands span the full width. The side bands skip those rows so the
                // corners are not blended twice.
                graphics.fill(inset, inset, width - inset, inset + band, colour);
                graphics.fill(inset, height - inset - band, width - inset, height - inset, colour);
                graphics.fill(inset, inset + band, inset + band, height - inset - band, colour);
                graphics.fill(width - inset - band, inset + band, width - inset, height - inset - band, colour);
            }
        }

        float flashNow = Mth.lerp(partial, flashOld, flash);
        if (flashNow > 0.01F) {
            // Squared, so the tail of the fade clears quickly.
            int alpha = (int) (flashNow * flashNow * 255.0F);
            graphics.fill(0, 0, width, height, (alpha << 24) | flashColor);
        }
    }
}
