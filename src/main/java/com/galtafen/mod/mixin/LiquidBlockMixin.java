package com.galtafen.mod.mixin;

import com.galtafen.mod.environment.WaterPhase;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Water blocks placed on the server take the local water phase: they freeze or
 * boil off instead of staying liquid.
 */
@Mixin(LiquidBlock.class)
public abstract class LiquidBlockMixin {

	@Inject(method = "onPlace", at = @At("HEAD"), cancellable = true)
	private void galtafen$waterPhase(BlockState state, Level level, BlockPos pos,
										   BlockState oldState, boolean movedByPiston, CallbackInfo ci) {
		// The client is skipped, as is any fluid not tagged as water, so lava and other fluids
		// place as usual.
		if (level.isClientSide || !state.getFluidState().is(FluidTags.WATER)) return;

		WaterPhase phase = WaterPhase.at(level, pos);
		if (phase == WaterPhase.ICE) {
			// Source blocks freeze into ice; flowing water just disappears.
			level.setBlock(pos, (state.getFluidState().isSource() ? Blocks.ICE : Blocks.AIR).defaultBlockState(), Block.UPDATE_ALL);
			// Cancelling stops vanilla's onPlace logic from running for water that no longer
			// exists at this position.
			ci.cancel();
		} else if (phase == WaterPhase.VAPOR) {
			// The water boils off, with vanilla's fizz effect.
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			level.levelEvent(1501, pos, 0);
			// Cancelling here as well keeps vanilla from scheduling fluid ticks for the removed
			// water. In the liquid phase, vanilla runs unchanged.
			ci.cancel();
		}
	}
}
