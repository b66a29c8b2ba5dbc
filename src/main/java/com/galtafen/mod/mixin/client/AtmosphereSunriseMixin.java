/*
 * Wraps the dimension effects' sunrise colour so that whatever array vanilla returns, null
 * included, is replaced by the result AtmosphereEffects gives back.
 */
package com.galtafen.mod.mixin.client;

import com.galtafen.mod.client.AtmosphereEffects;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.client.renderer.DimensionSpecialEffects;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Passes the sunrise colours (possibly null) through
 * {@link AtmosphereEffects#sunriseColor}.
 */
@Mixin(DimensionSpecialEffects.class)
public abstract class AtmosphereSunriseMixin {

    @ModifyReturnValue(method = "getSunriseColor", at = @At("RETURN"))
    private float @Nullable [] galtafen$thinSunrise(float @Nullable [] color) {
        // The Nullable annotations on both sides mean the helper has to accept null and may also
        // return null.
        return AtmosphereEffects.sunriseColor(color);
    }
}
