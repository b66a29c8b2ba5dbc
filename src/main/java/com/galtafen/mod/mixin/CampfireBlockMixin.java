package com.galtafen.mod.mixin;

import com.galtafen.mod.environment.Combustion;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A campfire placed without oxygen is placed cold.
 *
 * <p>The placement state is changed before it is ever set, instead of
 * extinguishing the campfire afterwards.
 */
@Mixin(CampfireBlock.class)
public abstract class CampfireBlockMixin {

    @Inject(method = "getStateForPlacement", at = @At("RETURN"), cancellable = true)
    private void galtafen$placeUnlit(BlockPlaceContext context,
                                           CallbackInfoReturnable<BlockState> cir) {
        // Vanilla may return null when placement is refused. That null is passed through
        // untouched.
        BlockState state = cir.getReturnValue();
        // Only a lit result is changed, and oxygen is checked at the clicked position. An already
        // unlit state is returned as it is.
        if (state != null && state.getValue(CampfireBlock.LIT)
                && !Combustion.canBurn(context.getLevel(), context.getClickedPos()))
            cir.setReturnValue(state.setValue(CampfireBlock.LIT, false));
    }
}
