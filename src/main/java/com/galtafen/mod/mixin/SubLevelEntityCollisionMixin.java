package com.galtafen.mod.mixin;

import com.galtafen.mod.ship.ShipGravity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.ryanhcode.sable.ActiveSableCompanion;
import dev.ryanhcode.sable.api.math.LevelReusedVectors;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.mixinterface.EntityExtension;
import dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Adjusts {@link SubLevelEntityCollision#collide} for entities riding a ship (as reported by
 * {@link ShipGravity#ship}): the collision is anchored at the eye instead of the feet, the eye offset
 * follows the sub-level's rotation, the re-placed position is corrected by the eye offset along the
 * entity's up direction, and the hit box yaw is forced to zero so the box is axis-aligned in the
 * sub-level's frame. Entities not on a ship are untouched.
 */
@Mixin(value = SubLevelEntityCollision.class, remap = false)
public abstract class SubLevelEntityCollisionMixin {

    /** Anchor the collision at the entity's eye position instead of its feet. */
    @WrapOperation(
            method = "collide",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/ActiveSableCompanion;getFeetPos(Lnet/minecraft/world/entity/Entity;FLorg/joml/Quaterniondc;)Lorg/joml/Vector3d;"))
    private static Vector3d galtafen$shipAnchor(
            ActiveSableCompanion instance,
            Entity entity,
            float distanceDown,
            Quaterniondc orientation,
            Operation<Vector3d> original) {
        // Without an orientation, or for an entity not on a ship, the original feet position is
        // used unchanged.
        if (orientation != null && ShipGravity.ship(entity) != null) {
            return new Vector3d(entity.getX(), entity.getEyeY(), entity.getZ());
        }
        return original.call(instance, entity, distanceDown, orientation);
    }

    /** Replace the eye offset with one rotated from the last sub-level pose into the current one. */
    @WrapOperation(
            method = "collide",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/companion/math/Pose3d;transformPosition(Lorg/joml/Vector3d;)Lorg/joml/Vector3d;",
                    ordinal = 0))
    private static Vector3d galtafen$shipTrackedEye(
            Pose3d pose3d,
            Vector3d pos,
            Operation<Vector3d> original,
            @Local(argsOnly = true) Entity entity,
            @Local(argsOnly = true) LevelReusedVectors vectors) {
        // The original transform always runs, so entities off a ship get exactly the original
        // result.
        Vector3d result = original.call(pose3d, pos);
        if (ShipGravity.ship(entity) == null) {
            return result;
        }
        // The eye offset is the up direction scaled by eye height: up (0, 1, 0) with eye height
        // 1.62 gives (0, 1.62, 0).
        Vector3d eyeWorld = new Vector3d(vectors.entityUpDirection).mul(entity.getEyeHeight());
        // This removes the eye offset as carried by the current pose and adds it back after
        // undoing the last pose's rotation and applying the current one. The copy keeps eyeWorld
        // unchanged, because JOML transforms its argument in place.
        return result.sub(eyeWorld).add(pose3d.orientation().transform(
                vectors.lastSubLevelPose.orientation().transformInverse(new Vector3d(eyeWorld))));
    }

    /** Shift the re-placed position by the eye offset along the entity's up direction, minus the vertical eye height. */
    @WrapOperation(
            method = "collide",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/mixinterface/EntityExtension;sable$setPosSuperRaw(Lnet/minecraft/world/phys/Vec3;)V",
                    ordinal = 0))
    private static void galtafen$shipTrackedPosition(
            EntityExtension instance,
            Vec3 pos,
            Operation<Void> original,
            @Local(argsOnly = true) Entity entity,
            @Local(argsOnly = true) LevelReusedVectors vectors) {
        if (ShipGravity.ship(entity) != null) {
            Vector3dc up = vectors.entityUpDirection;
            double e = entity.getEyeHeight();
            // With up (0, 1, 0) the shift is zero. With up (1, 0, 0) and eye height 1.62 it is
            // (1.62, -1.62, 0), which moves the eye to the side and cancels the vertical eye
            // height.
            pos = pos.add(up.x() * e, (up.y() - 1.0) * e, up.z() * e);
        }
        original.call(instance, pos);
    }

    /** Axis-align the collision box to the ship (see the class javadoc). */
    @WrapOperation(
            method = "collide",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/sublevel/entity_collision/SubLevelEntityCollision;getHitBoxYaw(Ldev/ryanhcode/sable/companion/math/Pose3dc;)D"))
    private static double galtafen$shipAlignedHitBox(
            Pose3dc subLevelPose, Operation<Double> original, @Local(argsOnly = true) Entity entity) {
        // A yaw of zero keeps the box aligned with the sub-level axes. Entities off a ship keep
        // the original yaw.
        return ShipGravity.ship(entity) != null ? 0.0 : original.call(subLevelPose);
    }
}
