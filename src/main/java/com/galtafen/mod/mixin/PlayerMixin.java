/*
 * Replaces the player's pose-fitting check with a test against the ship-oriented box whenever
 * ShipGravity supplies one; when it returns null, vanilla's check runs unchanged.
 */
package com.galtafen.mod.mixin;

import com.galtafen.mod.ship.ShipGravity;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pose fitting checks use the ship-oriented body box from {@link ShipGravity},
 * matching the collision handled in {@link EntityMixin}.
 */
@Mixin(Player.class)
public abstract class PlayerMixin {

	@Inject(method = "canPlayerFitWithinBlocksAndEntitiesWhen",
			at = @At("HEAD"), cancellable = true)
	private void galtafen$shipBodyFits(Pose pose, CallbackInfoReturnable<Boolean> cir) {
		Player self = (Player) (Object) this;
		// The box comes from the dimensions of the pose being tested, not the current pose.
		AABB body = ShipGravity.body(self, self.getDimensions(pose));
		// Shrinking each side by 1.0E-7 keeps a box that only touches a neighbouring block from
		// counting as a collision.
		if (body != null) cir.setReturnValue(self.level().noCollision(self, body.deflate(1.0E-7D)));
	}
}
