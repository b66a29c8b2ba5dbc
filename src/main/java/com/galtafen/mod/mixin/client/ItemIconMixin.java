/*
 * Puts a check ahead of GuiGraphics' full renderItem overload that takes an entity, level, stack,
 * position, seed and GUI offset. Each call goes first to ItemIcons.draw. When draw returns true,
 * it has already drawn a cached icon, so the vanilla model rendering is cancelled. Otherwise the
 * method runs unchanged.
 */
package com.galtafen.mod.mixin.client;

import com.galtafen.mod.client.ItemIcons;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Serves the mod's items from {@link ItemIcons}' cached icons instead of rendering their models. */
@Mixin(GuiGraphics.class)
public abstract class ItemIconMixin {

    @Inject(method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/item/ItemStack;IIII)V",
            at = @At("HEAD"), cancellable = true)
    private void galtafen$cachedIcon(@Nullable LivingEntity entity, @Nullable Level level, ItemStack stack,
                                     int x, int y, int seed, int guiOffset, CallbackInfo ci) {
        // entity and level may be null, as the signature marks, and are passed through as they
        // come.
        if (ItemIcons.draw((GuiGraphics) (Object) this, entity, level, stack, x, y, seed, guiOffset)) {
            ci.cancel();
        }
    }
}
