/*
 * Hooks the entangloporter's frequency check so a true result becomes false when the saved
 * per-server record binds that frequency to another dimension.
 */
package com.galtafen.mod.mixin;

import com.galtafen.mod.compat.EntangloporterDimensions;

import mekanism.common.tile.TileEntityQuantumEntangloporter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks cross-dimension quantum-entangloporter transfers (frequency dimension binding).
 */
@Mixin(value = TileEntityQuantumEntangloporter.class, remap = false)
public abstract class EntangloporterMixin {

    /**
     * Injecting at RETURN lets the original check finish first; cancellable is required for
     * setReturnValue to take effect.
     */
    @Inject(method = "hasFrequency", at = @At("RETURN"), cancellable = true)
    private void galtafen$sameDimension(final CallbackInfoReturnable<Boolean> cir) {
        // Only a true result reaches allowed, so an endpoint without a frequency never binds one
        // to its dimension.
        if (cir.getReturnValueZ() && !EntangloporterDimensions.allowed((TileEntityQuantumEntangloporter) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
