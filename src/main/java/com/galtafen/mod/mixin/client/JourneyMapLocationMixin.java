/*
 * Replaces the Component that JourneyMap's theme label source returns for location and region with
 * the StormCoordinates version. Because the class is Pseudo and require is 0, the hook is silently
 * skipped when JourneyMap is absent.
 */
package com.galtafen.mod.mixin.client;

import com.galtafen.mod.client.StormCoordinates;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes JourneyMap's location and region labels from {@code ThemeLabelSource}
 * through {@link StormCoordinates#scramble}.
 */
@Pseudo
@Mixin(targets = "journeymap.client.ui.theme.ThemeLabelSource", remap = false)
public abstract class JourneyMapLocationMixin {

    /**
     * One static handler serves both targets, since each takes no arguments and returns a
     * Component.
     */
    @Inject(
            method = {"getLocation()Lnet/minecraft/network/chat/Component;", "getRegion()Lnet/minecraft/network/chat/Component;"},
            require = 0,
            at = @At("RETURN"),
            cancellable = true
    )
    private static void galtafen$stormCoords(CallbackInfoReturnable<Component> cir) {
        // cancellable must be true for setReturnValue to work at RETURN; the value the target
        // produced is read back and scrambled.
        cir.setReturnValue(StormCoordinates.scramble(cir.getReturnValue()));
    }
}
