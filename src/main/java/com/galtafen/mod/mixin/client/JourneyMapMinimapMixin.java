package com.galtafen.mod.mixin.client;

import com.galtafen.mod.compat.journeymap.MapSignalOverlay;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the signal overlay after JourneyMap's minimap ({@code MiniMap.drawMap}). The class is
 * {@code @Pseudo} so nothing happens when JourneyMap is absent.
 */
@Pseudo
@Mixin(targets = "journeymap.client.ui.minimap.MiniMap", remap = false)
public abstract class JourneyMapMinimapMixin {

    /**
     * Injecting at RETURN draws the overlay over the finished minimap. It runs whether or not
     * forceBigMap is set.
     */
    @Inject(method = "drawMap(Lnet/minecraft/client/gui/GuiGraphics;Z)V", require = 0, at = @At("RETURN"))
    private void galtafen$noSignal(GuiGraphics graphics, boolean forceBigMap, CallbackInfo ci) {
        MapSignalOverlay.afterMinimap(graphics);
    }
}
