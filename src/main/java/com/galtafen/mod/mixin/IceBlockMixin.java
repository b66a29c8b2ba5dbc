package com.galtafen.mod.mixin;

import com.galtafen.mod.environment.WaterPhase;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.IceBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ice follows the local water phase instead of vanilla's melting rule.
 *
 * <p>Where water would be vapour the ice sublimates to air; where it would be
 * ice, vanilla's random tick is skipped so it never melts.
 */
@Mixin(IceBlock.class)
public abstract class IceBlockMixin {

	@Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
	private void galtafen$sublimate(BlockState state, ServerLevel level, BlockPos pos,
			RandomSource random, CallbackInfo ci) {
		WaterPhase phase = WaterPhase.at(level, pos);
		// Vapour turns the ice straight to air without passing through water.
		if (phase == WaterPhase.VAPOR) {
			// Flag 3 updates neighbours and sends the change to clients.
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			ci.cancel();
		} else if (phase == WaterPhase.ICE)
			ci.cancel();
	}
}
