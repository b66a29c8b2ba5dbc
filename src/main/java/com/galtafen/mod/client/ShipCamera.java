package com.galtafen.mod.client;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.mixinhelpers.camera.new_camera_types.SableCameraTypes;
import dev.ryanhcode.sable.mixinterface.clip_overwrite.ClipContextExtension;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3dc;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The ship chase camera. While piloting in Sable's unlocked sub-level view it
 * places the camera behind and above the ship along the look direction, and
 * glides between the normal camera and that pose over real elapsed time.
 */
public final class ShipCamera {

    /** Smallest radius used when working out the follow distance. */
    private static final double MIN_DISTANCE = 4.0;
    /** Pull-back, as a multiple of the follow distance. */
    private static final double BACK = 1.35;
    /** Height, as a multiple of the follow distance. */
    private static final double RISE = 0.3;
    /** Extra height added on top of the scaled rise. */
    private static final double RISE_MIN = 1.5;
    /** The look target sits this far along the look direction from the ship's centre, per unit of distance. */
    private static final double AHEAD = 0.6;
    /** Kept from a wall, so a hit reads as a distance, not a clip. */
    private static final double WALL = 0.3;
    /** The glide time, in seconds. */
    private static final double TRANSITION = 0.6;
    /** The highest camera elevation. */
    private static final double MAX_ELEVATION = Math.toRadians(80.0);

    /** The look direction; written once per frame while in ship free look. */
    private static final Vector3f aim = new Vector3f();

    /** Whether {@link #aim} holds this frame's free look direction. */
    private static boolean hasAim;

    /** Outputs for the current frame, valid when the pass returned true. */
    private static Vec3 position = Vec3.ZERO;
    /**
     * Output angles in degrees, blended from the incoming camera angles toward the chase angles by
     * the eased blend.
     */
    private static float yaw;
    private static float pitch;
    /**
     * Progress of the glide into the chase camera, from 0 to 1. It integrates
     * real elapsed time.
     */
    private static float blend;
    /**
     * Wall-clock millis of the previous compute call; 0 means none yet, so the first call after
     * load sees no elapsed time.
     */
    private static long lastFrame;
    /** Set once the chase camera has driven the view. */
    private static boolean rotate;

    /** Whether the chase camera is wanted; {@link #blend} glides toward it. */
    private static boolean wantChase;

    /** The distance actually being rendered, smoothed; 0 before the first frame. */
    private static double distance;

    private ShipCamera() {}

    /** The free look direction in world space, or null outside it. */
    public static @Nullable Vector3fc aim() {
        return hasAim ? aim : null;
    }

    public static Vec3 position() {
        return position;
    }

    public static float yaw() {
        return yaw;
    }

    public static float pitch() {
        return pitch;
    }

    /** Ask for the chase camera, or let go of it. */
    public static void setChase(boolean chase) {
        wantChase = chase;
    }

    /** Whether a glide is underway and owns the view. */
    public static boolean gliding() {
        return blend > 0.0f;
    }

    public static boolean rotate() {
        return rotate;
    }

    /**
     * Run the camera for this frame and return whether {@link #position} and
     * the angles were written.
     */
    public static boolean compute(BlockGetter level, Entity entity, Vec3 camera, Vector3fc look, float cameraYaw,
                                  float cameraPitch, float zoom) {
        Minecraft minecraft = Minecraft.getInstance();
        CameraType type = minecraft.options.getCameraType();
        long now = Util.getMillis();
        // Capped at 0.1 s, so a stall advances the glide by at most 0.1 / 0.6 ≈ 0.17 and the
        // distance ease by at most 0.8 of the gap.
        float elapsed = lastFrame == 0 ? 0.0f : Math.min(0.1f, (now - lastFrame) / 1000.0f);
        lastFrame = now;

        boolean unlocked = type == SableCameraTypes.SUB_LEVEL_VIEW_UNLOCKED;
        // Set before the piloting check so the aim follows the camera type alone; the reset branch
        // below clears it again.
        hasAim = unlocked;
        if (unlocked) {
            aim.set(look);
        }

        // Only while piloting a client ship in the unlocked view; otherwise
        // reset and leave the camera alone.
        if (ShipClient.pilotedCockpit(minecraft) == null || minecraft.player == null
                || !unlocked || !(Sable.HELPER.getVehicleSubLevel(minecraft.player) instanceof ClientSubLevel ship)) {
            // Resetting blend and distance makes the next entry glide in from the start and snap
            // straight to the target distance.
            hasAim = false;
            blend = 0.0f;
            distance = 0.0;
            return false;
        }

        double seconds = elapsed;
        // Each frame moves blend by elapsed / TRANSITION; a 16 ms frame adds about 0.027, so a
        // full glide takes 0.6 s either way.
        blend = Mth.clamp(blend + (float) ((wantChase ? seconds : -seconds) / TRANSITION), 0.0f, 1.0f);
        if (blend <= 0.0f) {
            // Fully out of the chase: nothing to override.
            return false;
        }
        // Smoothstep of blend: 0.25 gives 0.156 and 0.5 gives 0.5, so the glide eases at both
        // ends.
        float mix = blend * blend * (3.0f - 2.0f * blend);
        // Nothing in this class clears this flag once it is set.
        rotate = true;

        Vector3dc center = ship.renderPose().position();
        Vec3 shipCenter = new Vec3(center.x(), center.y(), center.z());
        // Negated so that sin and cos give Minecraft's forward x = -sin(yaw), z = cos(yaw).
        double lookYaw = -Math.toRadians(cameraYaw);
        // Squeezes the look elevation so straight up or down maps to MAX_ELEVATION; look.y = 0.5
        // (30°) gives about 26.7°.
        double elevation = Math.asin(Mth.clamp(look.y(), -1.0f, 1.0f)) * MAX_ELEVATION / (Math.PI / 2.0);
        Vec3 forward = new Vec3(
                Math.sin(lookYaw) * Math.cos(elevation),
                Math.sin(elevation),
                Math.cos(lookYaw) * Math.cos(elevation));

        BoundingBox3ic bounds = ship.getPlot().getBoundingBox();
        // Half the plot's bounding-box diagonal; a 10 × 4 × 6 box gives √152 / 2 ≈ 6.2.
        double radius = 0.5 * Math.sqrt(
                Mth.square(bounds.maxX() - bounds.minX())
                        + Mth.square(bounds.maxY() - bounds.minY())
                        + Mth.square(bounds.maxZ() - bounds.minZ()));
        // A ship of radius 6.2 at zoom 0 gives 6.2 × 1.75 ≈ 10.8; anything with a radius under 4
        // uses 4 × 1.75 = 7.
        double target = Math.max(MIN_DISTANCE, radius) * (1.75 + zoom);
        // Ease toward the target distance.
        distance = distance <= 0.0 ? target : distance + (target - distance) * Math.min(1.0f, elapsed * 8.0f);

        // At distance 10 the camera sits 13.5 behind the centre along the look and 3 + 1.5 = 4.5
        // above it.
        Vec3 wanted = shipCenter.subtract(forward.scale(distance * BACK)).add(0.0, distance * RISE + RISE_MIN, 0.0);
        ClipContext context = new ClipContext(shipCenter, wanted, ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, entity);
        ((ClipContextExtension) context).sable$setSubLevelIgnoring(other -> other == ship);
        BlockHitResult hit = level.clip(context);
        if (hit.getType() != HitResult.Type.MISS) {
            Vec3 ray = wanted.subtract(shipCenter);
            double length = ray.length();
            // Stops WALL short of the hit, floored at 0, so a hit within 0.3 of the centre puts
            // the camera on the centre.
            double reach = Math.max(0.0, shipCenter.distanceTo(hit.getLocation()) - WALL);
            // Guards the division when the wanted point coincides with the centre.
            wanted = length < 1.0e-6 ? shipCenter : shipCenter.add(ray.scale(reach / length));
        }

        // Only the position is blended from the incoming camera; the target angles below are aimed
        // from the unblended wanted point.
        position = camera.lerp(wanted, mix);
        // Aims past the ship, at a point AHEAD × distance along the look from its centre.
        Vec3 direction = shipCenter.add(forward.scale(distance * AHEAD)).subtract(wanted).normalize();
        // rotLerp blends along the shorter way around ±180°; atan2(-x, z) follows the same yaw
        // convention as forward.
        yaw = Mth.rotLerp(mix, cameraYaw, (float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
        // Clamped because a normalised vector can come out with a component slightly outside [-1,
        // 1].
        pitch = Mth.lerp(mix, cameraPitch,
                (float) Math.toDegrees(-Math.asin(Math.max(-1.0, Math.min(1.0, direction.y)))));
        return true;
    }
}
