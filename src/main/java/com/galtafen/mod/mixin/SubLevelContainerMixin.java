/*
 * Replaces a server container's first-empty-plot search: it gathers containers of equal log side
 * length from each server level, then returns the first plot unoccupied in all of them, or null.
 */
package com.galtafen.mod.mixin;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector2i;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Picks only plots that are free in every dimension's container of the same
 * size, so a plot is never in use in two dimensions at once.
 */
@Mixin(value = SubLevelContainer.class, remap = false)
public abstract class SubLevelContainerMixin {

	@Inject(method = "getFirstEmptyPlot", at = @At("HEAD"), cancellable = true)
	private void galtafen$uniqueAcrossDimensions(CallbackInfoReturnable<Vector2i> cir) {
		SubLevelContainer self = (SubLevelContainer) (Object) this;
		// Client-side containers fall through to Sable's own search.
		if (!(self.getLevel() instanceof ServerLevel level)) return;

		List<SubLevelContainer> containers = new ArrayList<>();
		for (ServerLevel d : level.getServer().getAllLevels()) {
			SubLevelContainer c = SubLevelContainer.getContainer(d);
			if (c != null && c.getLogSideLength() == self.getLogSideLength())
				containers.add(c);
		}

		// The side is two to the log side length: a log of 4 gives a 16 by 16 grid, scanned with x
		// outer, so plots of lower x are tried first.
		int total = 1 << self.getLogSideLength();
		for (int x = 0; x < total; x++)
			for (int y = 0; y < total; y++) {
				int idx = self.getIndex(x, y);
				boolean free = true;
				for (SubLevelContainer c : containers)
					if (c.getOccupancy().get(idx)) { free = false; break; }
				if (free) {
					cir.setReturnValue(new Vector2i(x, y));
					return;
				}
			}

		// Null replaces Sable's result when every plot is taken somewhere.
		cir.setReturnValue(null);
	}
}
