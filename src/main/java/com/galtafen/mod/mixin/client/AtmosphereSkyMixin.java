/*
 * Rewrites two return values on the client level after the vanilla code computes them. Every
 * return of getSkyColor and getStarBrightness goes through AtmosphereEffects before it reaches the
 * caller.
 */
package com.galtafen.mod.mixin.client;

import com.galtafen.mod.client.AtmosphereEffects;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Passes the sky colour and the star brightness through
 * {@link AtmosphereEffects}.
 */
@Mixin(ClientLevel.class)
public abstract class AtmosphereSkyMixin {

    @ModifyReturnValue(method = "getSkyColor", at = @At("RETURN"))
    private Vec3 galtafen$thinSky(Vec3 color, Vec3 position, float partialTicks) {
        // Casting through Object hands the helper the level itself along with the queried
        // position, so the sky colour can depend on both.
        return AtmosphereEffects.skyColor((ClientLevel) (Object) this, position, color);
    }

    @ModifyReturnValue(method = "getStarBrightness", at = @At("RETURN"))
    private float galtafen$thinStars(float brightness) {
        return AtmosphereEffects.starBrightness(brightness);
    }
}
