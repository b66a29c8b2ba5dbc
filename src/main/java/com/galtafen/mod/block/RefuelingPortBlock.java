/*
 * A plain cube block whose only behaviour is to carry a RefuelingPortBlockEntity. It runs that
 * entity's static tick on the server every game tick.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.RefuelingPortBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Fills a resting ship that touches it from the fluid and chemical sources around it. */
public class RefuelingPortBlock extends Block implements EntityBlock {

	/**
	 * It takes only the block properties and registers no extra state, so the default state is the
	 * single plain one.
	 */
	public RefuelingPortBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new RefuelingPortBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Refuelling moves real contents, so it runs on the server only.
		if (level.isClientSide || type != ModBlockEntities.REFUELING_PORT.get()) {
			return null;
		}
		// Delegates to the static tick with the level, position and state the ticker supplies. The
		// cast holds because other types were rejected above.
		return (l, pos, s, be) -> RefuelingPortBlockEntity.tick(l, pos, s, (RefuelingPortBlockEntity) be);
	}
}
