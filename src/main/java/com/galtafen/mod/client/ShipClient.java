package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.entity.CockpitSeatEntity;
import com.galtafen.mod.init.ModSounds;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.ShipControlPacket;
import com.galtafen.mod.network.ShipModePacket;
import com.galtafen.mod.network.SicPacket;
import com.galtafen.mod.ship.ShipMode;
import com.mojang.blaze3d.platform.InputConstants;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.mixinhelpers.camera.new_camera_types.SableCameraTypes;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.lwjgl.glfw.GLFW;

/**
 * Client side of the starship cockpit: keybinds, camera selection while
 * seated, pulse and countdown effects, and the control stream to the server.
 *
 * {@link SableCameraTypes#SUB_LEVEL_VIEW} is used while the ship is off and
 * {@link SableCameraTypes#SUB_LEVEL_VIEW_UNLOCKED} while it is running. The
 * camera type is only written when the wanted state changes, and the previous
 * camera is restored on leaving the seat.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class ShipClient {
    public static final String CATEGORY = "key.categories.galtafen";

    public static final KeyMapping MODE_KEY = new KeyMapping(
            "key.galtafen.ship_mode", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY);
    public static final KeyMapping ENGINES_OFF_KEY = new KeyMapping(
            "key.galtafen.ship_engines_off", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, CATEGORY);
    public static final KeyMapping LEAVE_KEY = new KeyMapping(
            "key.galtafen.ship_leave", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_CONTROL, CATEGORY);
    public static final KeyMapping PULSE_KEY = new KeyMapping(
            "key.galtafen.ship_pulse", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_P, CATEGORY);

    /** Opens the ship info screen. */
    public static final KeyMapping SIC_KEY = new KeyMapping(
            "key.galtafen.ship_info", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, InputConstants.KEY_N, CATEGORY);

    /** Held while piloting: freezes the steering direction so you can look around. */
    public static final KeyMapping FREE_LOOK_KEY = new KeyMapping(
            "key.galtafen.ship_free_look", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_ALT, CATEGORY);

    /**
     * Camera states; CAMERA_NONE matches no wanted state, so the next seated tick applies a
     * camera.
     */
    private static final int CAMERA_NONE = -1;
    private static final int CAMERA_OUTSIDE = 0; // third person back
    private static final int CAMERA_LOCKED = 1;  // SUB_LEVEL_VIEW
    private static final int CAMERA_FREE = 2;    // SUB_LEVEL_VIEW_UNLOCKED

    private static CameraType savedCamera;
    private static int cameraState = CAMERA_NONE;
    private static boolean piloting;

    /**
     * NaN x marks "no previous sample", so the first tick on a ship sets a baseline instead of
     * reporting a speed jump.
     */
    private static final org.joml.Vector3d lastPosition = new org.joml.Vector3d(Double.NaN, 0, 0);
    private static double speed;
    private static double verticalSpeed;
    /**
     * The look direction captured when free look was pressed; sent instead of
     * the live look while the key is held.
     */
    private static @Nullable Vector3f heldAim;
    /**
     * Starts at +Z and keeps its last value when no cockpit or ship is found; the same instance is
     * handed to every caller.
     */
    private static final Vector3f pulseDirection = new Vector3f(0.0f, 0.0f, 1.0f);
    private static float pulseLevel;
    private static float pulseLevelOld;
    private static boolean keysChecked;
    private static int lastCount;
    private static int lastWarp;

    private static final long RESUME_MILLIS = 10_000L;
    /**
     * The last look direction in the ship's frame. Re-applied when the player
     * sits down again within {@link #RESUME_MILLIS} of leaving.
     */
    private static @Nullable Vec3 localLook;
    /**
     * Far enough in the past that the first seating never resumes a look, yet now - leftAt cannot
     * overflow the way Long.MIN_VALUE would.
     */
    private static long leftAt = Long.MIN_VALUE / 2;
    private static boolean resumeLook;

    private ShipClient() {}

    public static @Nullable CockpitBlockEntity pilotedCockpit(Minecraft minecraft) {
        if (minecraft.player != null && minecraft.level != null
                && minecraft.player.getVehicle() instanceof CockpitSeatEntity seat
                && minecraft.level.getBlockEntity(seat.cockpitPos()) instanceof CockpitBlockEntity cb) {
            return cb;
        }
        return null;
    }

    /**
     * The cockpit seated in, or otherwise a cockpit on the ship being ridden,
     * preferring one with a pulse running.
     */
    public static @Nullable CockpitBlockEntity shipCockpit(Minecraft minecraft) {
        CockpitBlockEntity piloted = pilotedCockpit(minecraft);
        // The ship is searched only when the player sits in a cockpit seat whose block entity is
        // not found.
        if (piloted != null || minecraft.player == null
                || !(minecraft.player.getVehicle() instanceof CockpitSeatEntity)) {
            return piloted;
        }
        var ship = Sable.HELPER.getVehicleSubLevel(minecraft.player);
        CockpitBlockEntity found = null;
        if (ship != null) {
            for (var actor : ship.getPlot().getBlockEntityActors()) {
                // The first cockpit is kept unless a later one has a non-zero pulse; the last such
                // one wins.
                if (actor instanceof CockpitBlockEntity cb && (found == null || cb.pulse() != 0)) {
                    found = cb;
                }
            }
        }
        return found;
    }

    public static float pulseLevel(float partialTicks) {
        // Interpolates between the previous and current tick values for the render frame.
        return Mth.lerp(partialTicks, pulseLevelOld, pulseLevel);
    }

    /** Pulse direction in world space for the current render frame. */
    public static Vector3fc pulseDirection(float partialTicks) {
        Minecraft minecraft = Minecraft.getInstance();
        CockpitBlockEntity cockpit = shipCockpit(minecraft);
        if (cockpit != null && Sable.HELPER.getVehicleSubLevel(minecraft.player) instanceof ClientSubLevel ship) {
            ship.renderPose(partialTicks).orientation()
                    .transform(new org.joml.Vector3d(cockpit.localForward()))
                    .get(pulseDirection).normalize();
        }
        return pulseDirection;
    }

    private static void countdownSound(Minecraft minecraft, @Nullable CockpitBlockEntity cockpit) {
        int warp = cockpit == null ? 0 : cockpit.warp();
        // A running warp countdown takes priority over a positive pulse count; with neither, count
        // is 0.
        int count = warp > 0 ? warp : (cockpit != null && cockpit.pulse() > 0) ? cockpit.pulse() : 0;
        // Plays once, on the tick warp first becomes 1.
        if (warp == 1 && lastWarp != 1) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    ModSounds.WARP_DRIVE_JUMP.get(), 1.0f, 1.0f));
        }
        // Ticks on every change of count, at a higher pitch on the final 1, but not on the warp 1
        // tick, which has the jump sound instead.
        if (count > 0 && count != lastCount && warp != 1) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    ModSounds.SHIP_COUNTDOWN.get(), count == 1 ? 2.0f : 1.4f, 0.5f));
        }
        lastWarp = warp;
        lastCount = count;
    }

    /** Smoothed ship speed in blocks/second. */
    public static double speed() {
        return speed;
    }

    /** Smoothed vertical ship speed in blocks/second (+ up). */
    public static double verticalSpeed() {
        return verticalSpeed;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!keysChecked) {
            keysChecked = true;
            // Once per session: if social interactions shares the pulse key,
            // unbind it.
            if (minecraft.options.keySocialInteractions.same(PULSE_KEY)) {
                minecraft.options.keySocialInteractions.setKey(InputConstants.UNKNOWN);
                // Rebuilds the key lookup after rebinding, and the save keeps the change for later
                // sessions.
                KeyMapping.resetMapping();
                minecraft.options.save();
            }
        }
        while (SystemMapScreen.KEY.consumeClick()) {
            SystemMapScreen.open();
        }

        LocalPlayer player = minecraft.player;
        boolean seated = player != null && player.getVehicle() instanceof CockpitSeatEntity;

        if (seated) {
            if (!piloting) {
                piloting = true;
                // Only restore the previous look after a brief absence.
                resumeLook = Util.getMillis() - leftAt < RESUME_MILLIS;
                savedCamera = minecraft.options.getCameraType();
                // Also lets setCamera run once on every new seating, even if the wanted state
                // matches the old one.
                cameraState = CAMERA_NONE; // force an apply below
                lastPosition.x = Double.NaN;
                speed = 0;
                verticalSpeed = 0;
            }

            // Controls: consume clicks and forward them to the server.
            while (MODE_KEY.consumeClick()) ModNetwork.sendToServer(new ShipModePacket(ShipModePacket.TOGGLE));
            while (ENGINES_OFF_KEY.consumeClick()) ModNetwork.sendToServer(new ShipModePacket(ShipModePacket.OFF));
            while (PULSE_KEY.consumeClick()) ModNetwork.sendToServer(new ShipModePacket(ShipModePacket.PULSE));

            while (SIC_KEY.consumeClick()) ModNetwork.sendToServer(SicPacket.open());
            while (LEAVE_KEY.consumeClick()) {
                ModNetwork.sendToServer(new ShipModePacket(ShipModePacket.LEAVE));
            }

            // Camera.
            CockpitBlockEntity cockpit = shipCockpit(minecraft);
            ShipMode mode = cockpit == null ? ShipMode.OFF : cockpit.mode();
            SubLevel ship = Sable.HELPER.getVehicleSubLevel(player);
            // Off a ship: third person. Ship off: locked to the ship.
            // Otherwise: the unlocked view.
            int desired = ship == null ? CAMERA_OUTSIDE
                    : (mode == ShipMode.OFF ? CAMERA_LOCKED : CAMERA_FREE);
            ShipCamera.setChase(desired == CAMERA_FREE);
            // A glide in flight owns the shot in FREE: do not switch back to
            // locked while it unwinds.
            if (desired == CAMERA_LOCKED && cameraState == CAMERA_FREE && ShipCamera.gliding()) {
                desired = CAMERA_FREE;
            }
            if (desired != cameraState) {
                cameraState = desired;
                CameraType camera = switch (desired) {
                    case CAMERA_LOCKED -> SableCameraTypes.SUB_LEVEL_VIEW;
                    case CAMERA_FREE -> SableCameraTypes.SUB_LEVEL_VIEW_UNLOCKED;
                    default -> CameraType.THIRD_PERSON_BACK;
                };
                // setCamera compares against the actual camera type, so this is a no-op if it
                // already matches.
                setCamera(minecraft, player, ship, camera);
            }

            // Restore the remembered look once the unlocked view is up,
            // as long as the grace period has not run out.
            if (resumeLook) {
                // Gives up once the grace period has run out or nothing was remembered; otherwise
                // it waits, possibly several ticks, for the unlocked view.
                if (Util.getMillis() - leftAt > RESUME_MILLIS || localLook == null) {
                    resumeLook = false;
                } else if (ship != null
                        && minecraft.options.getCameraType() == SableCameraTypes.SUB_LEVEL_VIEW_UNLOCKED) {
                    look(player, ship.logicalPose().transformNormal(localLook));
                    resumeLook = false;
                }
            }

            // Pulse visuals and countdown sounds.
            pulseLevelOld = pulseLevel;
            // Looked up again after the camera switch and look restore above.
            CockpitBlockEntity warningCockpit = shipCockpit(minecraft);
            boolean pulsing = warningCockpit != null && warningCockpit.pulsing() && ship != null;
            countdownSound(minecraft, warningCockpit);
            if (pulsing) {
                ship.logicalPose().orientation().transform(new org.joml.Vector3d(warningCockpit.localForward()))
                        .get(pulseDirection).normalize();
            }
            // Rises at 0.06 per tick, taking about 17 ticks, and falls at 0.1, taking 10.
            pulseLevel = Mth.clamp(pulseLevel + (pulsing ? 0.06f : -0.1f), 0.0f, 1.0f);

            // Speed readout, smoothed from per-tick position deltas.
            if (ship != null) {
                org.joml.Vector3d position = new org.joml.Vector3d(ship.logicalPose().position());
                if (!Double.isNaN(lastPosition.x)) {
                    // Per-tick delta × 20 gives blocks per second, mixed in at 0.2 weight; a
                    // steady 0.5 blocks per tick settles at 10 b/s.
                    speed = speed * 0.8 + position.distance(lastPosition) * 20 * 0.2;
                    verticalSpeed = verticalSpeed * 0.8 + (position.y - lastPosition.y) * 20 * 0.2;
                }
                lastPosition.set(position);
            }

            // Capture movement keys only when no screen is open (WASD/Space/Shift).
            int keys = 0;
            // Bits: 1 up, 2 down, 4 left, 8 right, 16 jump, 32 shift; all zero while any screen is
            // open.
            if (minecraft.screen == null) {
                Options options = minecraft.options;
                keys |= options.keyUp.isDown() ? 1 : 0;
                keys |= options.keyDown.isDown() ? 2 : 0;
                keys |= options.keyLeft.isDown() ? 4 : 0;
                keys |= options.keyRight.isDown() ? 8 : 0;
                keys |= options.keyJump.isDown() ? 16 : 0;
                keys |= options.keyShift.isDown() ? 32 : 0;
            }

            // Look direction in world space: the aim captured by ShipCamera
            // when available, otherwise the main camera's look vector.
            Vector3fc captured = ShipCamera.aim();
            CameraType camera = minecraft.options.getCameraType();
            // A copy, so the negate and set below never write into ShipCamera's shared aim vector.
            Vector3f look = new Vector3f(captured != null ? captured : minecraft.gameRenderer.getMainCamera().getLookVector());
            // A mirrored camera looks back at the player, so flip its look
            // vector; skipped when ShipCamera supplied the aim.
            if (captured == null && camera.isMirrored()) {
                look.negate();
            }
            // Free look: while the key is held, keep steering along the
            // direction captured when it was pressed.
            boolean freeLook = camera == SableCameraTypes.SUB_LEVEL_VIEW_UNLOCKED
                    || camera.isMirrored();
            if (minecraft.screen == null && freeLookHeld(minecraft)) {
                if (heldAim == null) {
                    // Captured once, on the first tick the key is held, and kept until release.
                    heldAim = new Vector3f(look);
                }
                look.set(heldAim);
            } else if (heldAim != null) {
                // Let go: turn the player back to the held direction.
                if (freeLook) {
                    look(player, new Vec3(heldAim.x(), heldAim.y(), heldAim.z()));
                    look.set(heldAim);
                }
                heldAim = null;
            }
            // Remember the steering direction in the ship's frame.
            if (ship != null && freeLook) {
                // Stored in the ship's frame so a later resume points the same way relative to the
                // ship even after it has turned.
                Vector3f held = heldAim != null ? heldAim : look;
                localLook = ship.logicalPose().transformNormalInverse(
                        new Vec3(held.x(), held.y(), held.z()));
            }

            // Sent every seated tick, so the server receives the held direction even when nothing
            // changes.
            ModNetwork.sendToServer(new ShipControlPacket(keys, look.x(), look.y(), look.z()));
        } else {
            // Not piloting: discard any leftover presses, then restore once.
            while (LEAVE_KEY.consumeClick()) {
            }
            if (piloting) {
                // Starts the grace period for restoring the look on the next seating.
                leftAt = Util.getMillis();
                piloting = false;
                cameraState = CAMERA_NONE;
                if (savedCamera != null) {
                    minecraft.options.setCameraType(savedCamera);
                }
                savedCamera = null;
                heldAim = null;
                pulseLevel = 0.0f;
                pulseLevelOld = 0.0f;
            }
        }
    }

    private static boolean freeLookHeld(Minecraft minecraft) {
        // For keyboard bindings the physical key state is also read, so a mapping still flagged
        // down while the key is up does not count; other binding types rely on isDown alone.
        if (!FREE_LOOK_KEY.isDown() || !minecraft.isWindowActive()) {
            return false;
        }
        InputConstants.Key key = FREE_LOOK_KEY.getKey();
        return key.getType() != InputConstants.Type.KEYSYM
                || InputConstants.isKeyDown(minecraft.getWindow().getWindow(), key.getValue());
    }

    private static void setCamera(Minecraft minecraft, LocalPlayer player, @Nullable SubLevel ship, CameraType next) {
        CameraType current = minecraft.options.getCameraType();
        // Returning early also skips both frame conversions, so the look is never converted twice.
        if (current == next) {
            return;
        }
        if (ship != null && current == SableCameraTypes.SUB_LEVEL_VIEW_UNLOCKED) {
            // Leaving the unlocked view: convert the look out of the ship's
            // frame before the camera changes.
            look(player, ship.logicalPose().transformNormalInverse(player.getLookAngle()));
        }
        minecraft.options.setCameraType(next);
        if (ship != null && next == SableCameraTypes.SUB_LEVEL_VIEW_UNLOCKED) {
            // Entering the unlocked view: convert the look into the ship's
            // frame so the view keeps pointing the same way.
            look(player, ship.logicalPose().transformNormal(player.getLookAngle()));
        }
    }

    /** Point the player along a direction. */
    private static void look(LocalPlayer player, Vec3 direction) {
        // The target is the feet position plus the direction, so the player's angles come from the
        // direction alone.
        player.lookAt(EntityAnchorArgument.Anchor.FEET,
                player.position().add(direction));
    }
}
