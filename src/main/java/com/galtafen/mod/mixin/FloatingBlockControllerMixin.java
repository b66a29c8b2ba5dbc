package com.galtafen.mod.mixin;

import dev.ryanhcode.sable.physics.floating_block.FloatingBlockController;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Disables Sable's floating-block controller for sub-levels in any of this
 * mod's dimensions.
 */
@Mixin(value = FloatingBlockController.class, remap = false)
public abstract class FloatingBlockControllerMixin {

	@Shadow @Final private ServerSubLevel subLevel;

	@Inject(method = "needsTicking", at = @At("HEAD"), cancellable = true)
	private void galtafen$noFloatingBlocks(CallbackInfoReturnable<Boolean> cir) {
		// The match is on the namespace, so every dimension registered under "galtafen" is
		// covered. Sub-levels elsewhere keep Sable's own answer.
		if (subLevel.getLevel().dimension().location().getNamespace().equals("galtafen"))
			cir.setReturnValue(false);
	}
}
