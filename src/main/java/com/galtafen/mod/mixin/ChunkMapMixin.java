package com.galtafen.mod.mixin;

import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.ship.ShipTransfer;
import com.galtafen.mod.worldgen.ModDimensions;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops sending chunks to a player in space whose ship's cockpit is pulsing.
 *
 * <p>The ship is the one the player rides, or else the one tracking them.
 */
@Mixin(ChunkMap.class)
public abstract class ChunkMapMixin {

	/**
	 * Returning true makes vanilla skip this player for chunk sending. Returning without a value
	 * leaves vanilla's own decision.
	 */
	@Inject(method = "skipPlayer", at = @At("HEAD"), cancellable = true)
	private void galtafen$noChunksForPulsingShips(ServerPlayer player,
			CallbackInfoReturnable<Boolean> cir) {
		// Only space dimensions are affected; everywhere else chunks are sent as usual.
		if (!ModDimensions.isSpace(player.level())) return;

		// The ridden ship takes precedence, and the tracking ship is only consulted when there is
		// none.
		SubLevel ship = Sable.HELPER.getVehicleSubLevel(player);
		if (ship == null) ship = Sable.HELPER.getTrackingSubLevel(player);
		// The pattern match also rejects null, so a player with no server-side ship keeps vanilla
		// behaviour.
		if (!(ship instanceof ServerSubLevel server)) return;

		CockpitBlockEntity cockpit = ShipTransfer.cockpit(server);
		// This only ever forces true. Without a cockpit, or while it is not pulsing, vanilla
		// decides.
		if (cockpit != null && cockpit.pulsing()) cir.setReturnValue(true);
	}
}
