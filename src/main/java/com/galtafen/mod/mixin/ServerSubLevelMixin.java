/*
 * Wraps the bounding-box height reads inside a sub-level's tick, checking per call whether the
 * sub-level's level is a space dimension; outside space the real bounds value is passed through.
 */
package com.galtafen.mod.mixin;

import com.galtafen.mod.worldgen.ModDimensions;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * In space, the bounding-box heights that {@code ServerSubLevel.tick} reads are
 * reported as zero, so ships there are not handled as too low or too high.
 */
@Mixin(value = ServerSubLevel.class, remap = false)
public abstract class ServerSubLevelMixin {

	/**
	 * Only what tick sees is changed; the bounds object keeps its real minY for every other
	 * caller.
	 */
	@WrapOperation(method = "tick",
			at = @At(
					value = "INVOKE",
					target = "Ldev/ryanhcode/sable/companion/math/BoundingBox3dc;minY()D"
			))
	private double galtafen$keepLowShipsInSpace(BoundingBox3dc bounds, Operation<Double> original) {
		return ModDimensions.isSpace(((ServerSubLevel) (Object) this).getLevel())
				? 0.0D : original.call(bounds);
	}

	/**
	 * Mirrors the minY wrapper, so in space tick sees both heights as zero: a box of height zero.
	 */
	@WrapOperation(method = "tick",
			at = @At(
					value = "INVOKE",
					target = "Ldev/ryanhcode/sable/companion/math/BoundingBox3dc;maxY()D"
			))
	private double galtafen$keepHighShipsInSpace(BoundingBox3dc bounds, Operation<Double> original) {
		return ModDimensions.isSpace(((ServerSubLevel) (Object) this).getLevel())
				? 0.0D : original.call(bounds);
	}

}
