package com.galtafen.mod.mixin;

import com.galtafen.mod.environment.Combustion;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.context.UseOnContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Flint and steel with nothing to breathe is just steel.
 *
 * <p>Flint and steel and fire charges fail where the targeted spot cannot burn,
 * and the player is told why.
 */
@Mixin({FlintAndSteelItem.class, FireChargeItem.class})
public abstract class FireStarterItemMixin {

	@Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
	private void galtafen$noOxygen(UseOnContext context,
			CallbackInfoReturnable<InteractionResult> cir) {
		// The block beside the clicked face is tested, since that is where the fire would appear,
		// not the clicked block itself.
		if (Combustion.canBurn(context.getLevel(), context.getClickedPos().relative(context.getClickedFace()))) return;

		Player player = context.getPlayer();
		// Without a player, as with dispensers, there is no one to tell. The message is sent from
		// the server only, to the action bar.
		if (player != null && !context.getLevel().isClientSide)
			player.displayClientMessage(Component.translatable("message.galtafen.no_oxygen_fire"), true);
		// FAIL is returned on both sides, so the client does not predict a fire either.
		cir.setReturnValue(InteractionResult.FAIL);
	}
}
