package com.galtafen.mod.mixin.client;

import com.galtafen.mod.client.ShipCamera;
import com.galtafen.mod.ship.ShipGravity;

import dev.ryanhcode.sable.mixinterface.camera.camera_zoom.CameraZoomExtension;

import net.minecraft.client.Camera;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ship-aware camera adjustments applied at the tail of {@link Camera#setup}:
 * a chase camera computed by {@link ShipCamera} for the detached view, and an
 * eye-height shift from {@link ShipGravity#cameraShift}.
 */
@Mixin(Camera.class)
public abstract class ShipCameraMixin {

    @Shadow
    private float eyeHeight;

    @Shadow
    private float eyeHeightOld;

    @Shadow
    protected abstract void setPosition(Vec3 pos);

    @Shadow
    protected abstract void setRotation(float yRot, float xRot);

    private Camera self() {
        return (Camera) (Object) this;
    }

    @Inject(method = "setup", at = @At("TAIL"))
    private void galtafen$shipChaseCamera(BlockGetter level, net.minecraft.world.entity.Entity entity,
                                                boolean detachedCamera, boolean mirrored, float partialTick,
                                                CallbackInfo ci) {
        // Only the detached (third-person) view gets the chase camera.
        if (!detachedCamera) {
            return;
        }

        Camera camera = self();
        // The chase camera takes Sable's zoom amount into account.
        float zoom = ((CameraZoomExtension) camera).sable$getZoomAmount();
        // The look vector is copied, so compute cannot change the camera's own vector.
        boolean shipExterior = ShipCamera.compute(level, entity, camera.getPosition(),
                new Vector3f(camera.getLookVector()), camera.getYRot(), camera.getXRot(), zoom);
        // A false result leaves the vanilla third-person placement as it is.
        if (!shipExterior) {
            return;
        }

        // Rotation is applied only when ShipCamera asks for it. The position is always taken from
        // ShipCamera.
        if (ShipCamera.rotate()) {
            setRotation(ShipCamera.yaw(), ShipCamera.pitch());
        }
        setPosition(ShipCamera.position());
    }

    /**
     * Moves the camera by the shift {@link ShipGravity#cameraShift} computes from
     * the interpolated {@code eyeHeightOld}/{@code eyeHeight}; {@link Vec3#ZERO}
     * means no shift.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void galtafen$shipEyeHeight(BlockGetter level, net.minecraft.world.entity.Entity entity,
                                              boolean detachedCamera, boolean mirrored, float partialTick,
                                              CallbackInfo ci) {
        // Eye height is interpolated like the vanilla camera: from 1.27 to 1.62 at partialTick 0.5
        // gives 1.445.
        net.minecraft.world.phys.Vec3 shift = ShipGravity.cameraShift(entity,
                net.minecraft.util.Mth.lerp(partialTick, eyeHeightOld, eyeHeight), partialTick);
        // This is a reference check. Only the Vec3.ZERO constant skips the move, so a freshly
        // built zero vector still calls setPosition, which adds nothing. The shift is applied to
        // whatever position the camera holds at this point.
        if (shift != net.minecraft.world.phys.Vec3.ZERO) {
            setPosition(self().getPosition().add(shift));
        }
    }
}
