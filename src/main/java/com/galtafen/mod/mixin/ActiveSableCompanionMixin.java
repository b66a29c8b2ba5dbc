package com.galtafen.mod.mixin;

import com.galtafen.mod.ship.ShipGravity;

import dev.ryanhcode.sable.ActiveSableCompanion;

import net.minecraft.world.entity.Entity;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes Sable's position query honour {@link ShipGravity}.
 *
 * <p>Sable defines {@code getFeetPos} relative to the world's notion of “down”,
 * which on a rotated ship is not the entity's down.
 */
@Mixin(value = ActiveSableCompanion.class, remap = false)
public abstract class ActiveSableCompanionMixin {

	/**
	 * This runs at HEAD and cancels with its own result, so Sable's computation only runs when no
	 * ship orientation applies.
	 */
	@Inject(method = "getFeetPos(Lnet/minecraft/world/entity/Entity;F)Lorg/joml/Vector3d;",
			at = @At("HEAD"), cancellable = true)
	private void galtafen$shipFeet(Entity entity, float distanceDown,
			CallbackInfoReturnable<Vector3d> cir) {
		// The partial tick is fixed at 1 whatever the caller interpolates with.
		Quaterniondc ship = ShipGravity.orientation(entity, 1F);
		// With no ship orientation, Sable's world-down result stands unchanged.
		if (ship == null) return;

		// The offset from the eyes down to the feet is rotated into the ship's
		// orientation before being added to the eye position.
		cir.setReturnValue(ship.transform(
				new Vector3d(0, -(entity.getEyeHeight() + distanceDown), 0))
				.add(entity.getX(), entity.getEyeY(), entity.getZ()));
	}
}
