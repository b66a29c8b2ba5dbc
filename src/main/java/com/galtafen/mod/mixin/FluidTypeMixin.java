package com.galtafen.mod.mixin;

import com.galtafen.mod.environment.WaterPhase;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Water placed where it would be vapour boils off on placement.
 *
 * <p>Only {@link NeoForgeMod#WATER_TYPE}: other fluids are placed as usual.
 */
@Mixin(FluidType.class)
public abstract class FluidTypeMixin {

	@Inject(method = "isVaporizedOnPlacement", at = @At("HEAD"), cancellable = true)
	private void galtafen$boilOff(Level level, BlockPos pos, FluidStack stack,
			CallbackInfoReturnable<Boolean> cir) {
		// The match is by identity on the water type. When this does not apply, the original check
		// still decides, and it may vaporize water for its own reasons.
		if ((Object) this == NeoForgeMod.WATER_TYPE.value() && WaterPhase.at(level, pos) == WaterPhase.VAPOR)
			cir.setReturnValue(true);
	}
}
