// Stand-in for NeoForge: IClientBlockExtensions, a block's client hooks (all default to vanilla behaviour).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface IClientBlockExtensions {
	IClientBlockExtensions DEFAULT = new IClientBlockExtensions() {
	};

	// True when the extension spawned the break particles itself and vanilla's are skipped.
	default boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
		return false;
	}
}
