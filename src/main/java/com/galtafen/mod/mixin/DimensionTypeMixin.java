package com.galtafen.mod.mixin;

import com.galtafen.mod.environment.EnceladusTime;
import com.galtafen.mod.environment.IoTime;
import com.galtafen.mod.environment.LunarTime;
import com.galtafen.mod.environment.MarsTime;
import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.world.level.dimension.DimensionType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Substitutes each dimension-type's time-of-day value in the cycle when its dimension has an overriding value.
 */
@Mixin(DimensionType.class)
public abstract class DimensionTypeMixin {

	/**
	 * @param dayTime the level's day time
	 * @param cir     the time of day to return instead of vanilla's
	 */
	@Inject(
			method = "timeOfDay",
			at = @At("HEAD"),
			cancellable = true
	)
	private void galtafen$lunarDay(long dayTime, CallbackInfoReturnable<Float> cir) {
		// Types are matched by their effects location, not by dimension key, so any dimension type
		// sharing one of these effects IDs gets that world's clock. The first match wins, and
		// unmatched types fall through to vanilla's time of day.
		if (((DimensionType) (Object) this).effectsLocation().equals(ModDimensions.MOON_ID))
			cir.setReturnValue(LunarTime.timeOfDay(dayTime));
		else if (((DimensionType) (Object) this).effectsLocation().equals(ModDimensions.MARS_ID))
			cir.setReturnValue(MarsTime.timeOfDay(dayTime));
		else if (((DimensionType) (Object) this).effectsLocation().equals(ModDimensions.IO_ID))
			cir.setReturnValue(IoTime.timeOfDay(dayTime));
		else if (((DimensionType) (Object) this).effectsLocation().equals(ModDimensions.ENCELADUS_ID))
			cir.setReturnValue(EnceladusTime.timeOfDay(dayTime));
	}
}
