/*
 * Intercepts a level's rain and thunder getters at their start and, when its dimension key matches
 * one of four of the mod's dimensions, cancels them with a zero result; any other dimension
 * returns vanilla's value untouched.
 */
package com.galtafen.mod.mixin;

import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * No rain or thunder on Mars, Venus, Io or Enceladus: both levels read as zero
 * there.
 */
@Mixin(Level.class)
public abstract class LevelWeatherMixin {

    /**
     * One handler serves both getters, which works because each takes only the float partial tick,
     * left unused here.
     */
    @Inject(
            method = { "getRainLevel", "getThunderLevel" },
            at = @At("HEAD"),
            cancellable = true
    )
    private void galtafen$noMarsRain(float partialTick, CallbackInfoReturnable<Float> cir) {
        if (((Level) (Object) this).dimension() == ModDimensions.MARS
                || ((Level) (Object) this).dimension() == ModDimensions.VENUS
                || ((Level) (Object) this).dimension() == ModDimensions.IO
                || ((Level) (Object) this).dimension() == ModDimensions.ENCELADUS)
            cir.setReturnValue(0F);
    }
}
