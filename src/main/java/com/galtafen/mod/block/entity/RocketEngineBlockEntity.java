/*
 * Block entity of a rocket engine that implements the sub-level actor interface and mirrors the
 * thrust value it is given into the engine block's THRUST property.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.block.RocketEngineBlock;
import com.galtafen.mod.init.ModBlockEntities;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Keeps the engine's thrust level in its block state. */
public class RocketEngineBlockEntity extends BlockEntity implements BlockEntitySubLevelActor {

	public RocketEngineBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.ROCKET_ENGINE.get(), pos, state);
	}

	public void setThrust(int thrust) {
		var state = getBlockState();
		// The block is rewritten only when the thrust changes; UPDATE_CLIENTS sends the new state
		// to clients without notifying neighbours.
		if (state.getValue(RocketEngineBlock.THRUST) != thrust) {
			level.setBlock(worldPosition, state.setValue(RocketEngineBlock.THRUST, thrust), Block.UPDATE_CLIENTS);
		}
	}
}
