package com.galtafen.mod.mixin.client;

import dev.ryanhcode.sable.Sable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets Jade target blocks inside Sable sub-levels: when the client's current
 * {@code hitResult} is a block hit in the entity's level and that block lies in
 * a sub-level, it is returned directly instead of Jade's own ray-trace. Does
 * nothing when Jade isn't installed ({@code require = 0}).
 */
@Pseudo
@Mixin(targets = "snownee.jade.overlay.RayTracing", remap = false)
public abstract class JadeRayTracingMixin {

    @Inject(method = "rayTrace(Lnet/minecraft/world/entity/Entity;DD)Lnet/minecraft/world/phys/HitResult;",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void galtafen$subLevelBlock(Entity entity, double blockReach, double entityReach,
                                              CallbackInfoReturnable<HitResult> cir) {
        Minecraft mc = Minecraft.getInstance();
        // A BlockHitResult can still have type MISS, so the type is checked too. The level check
        // keeps a hit from another level from being reused.
        if (mc.hitResult instanceof BlockHitResult blockHit
                && blockHit.getType() == HitResult.Type.BLOCK
                && entity.level() == mc.level
                && Sable.HELPER.getContaining(entity.level(), blockHit.getBlockPos()) != null) {
            // This cancels Jade's own trace. The reach arguments are ignored for sub-level blocks,
            // and in every other case Jade traces as usual.
            cir.setReturnValue(blockHit);
        }
    }
}
