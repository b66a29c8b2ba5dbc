package com.galtafen.mod.mixin;

import com.galtafen.mod.ship.ShipGravity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Walking on a ship: the ground step of travel runs in the ship's frame, with friction on the
 * deck's axes and gravity toward the deck ({@link ShipGravity#travel}).
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

	@Inject(method = "travel", at = @At("HEAD"), cancellable = true)
	private void galtafen$shipTravel(Vec3 input, CallbackInfo ci) {
		LivingEntity self = (LivingEntity) (Object) this;
		// Swimming and gliding keep their own physics; off a ship nothing changes.
		if (!self.isControlledByLocalInstance() || self.isInWater() || self.isInLava() || self.isFallFlying()
				|| ShipGravity.orientation(self, 1f) == null) return;
		BlockPos below = self.getBlockPosBelowThatAffectsMyMovement();
		float slip = self.level().getBlockState(below).getFriction(self.level(), below, self);
		Vec3 moved = self.handleRelativeFrictionAndCalculateMovement(input, slip);
		Vec3 result = ShipGravity.travel(self, moved, self.onGround() ? slip * 0.91F : 0.91F);
		if (result != null) self.setDeltaMovement(result);
		ci.cancel();
	}
}
