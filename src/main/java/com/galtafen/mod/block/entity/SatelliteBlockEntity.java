/*
 * Block entity bound to the satellite type; it keeps no state and adds nothing to the base block
 * entity.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SatelliteBlockEntity extends BlockEntity {

	public SatelliteBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.SATELLITE.get(), pos, state);
	}
}
