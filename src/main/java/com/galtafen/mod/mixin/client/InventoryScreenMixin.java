package com.galtafen.mod.mixin.client;

import com.galtafen.mod.ship.ShipGravity;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Keeps the inventory preview upright by marking the entity render as a GUI
 * render for {@link ShipGravity} while it runs.
 */
@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin {

    /**
     * Wrapping the whole method keeps the flag set for every step of the preview render, including
     * nested entity rendering.
     */
    @WrapMethod(method = "renderEntityInInventory")
    private static void galtafen$uprightPreview(GuiGraphics graphics,
                                                      float x, float y, float scale,
                                                      Vector3f translation, Quaternionf poseOrientation,
                                                      @Nullable Quaternionf cameraOrientation,
                                                      LivingEntity entity, Operation<Void> original) {
        // The flag is scoped strictly to this call and always cleared afterwards.
        ShipGravity.setGuiRender(true);
        // Without try/finally, an exception during rendering would leave the flag set and affect
        // later world renders of the entity.
        try {
            original.call(graphics, x, y, scale, translation, poseOrientation, cameraOrientation, entity);
        } finally {
            ShipGravity.setGuiRender(false);
        }
    }
}
