/*
 * Controls the rectenna multiblock and records the placing player as owner of its block entity.
 * Using it reports received power when the structure validates and is complete, or the structure
 * status otherwise. It ticks on both sides, through separate client and server methods. A LIT
 * boolean is added on top of the parent's state properties and defaults to false.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.RectennaControllerBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.multiblock.MultiblockControllerBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Controller of the rectenna dish that receives its owner's flux ring power. LIT while receiving. */
public class RectennaControllerBlock extends MultiblockControllerBlock {
	public static final MapCodec<RectennaControllerBlock> CODEC = simpleCodec(RectennaControllerBlock::new);
	/**
	 * LIT is added to the state definition after the parent's properties. Nothing in this class
	 * sets it to true.
	 */
	public static final BooleanProperty LIT = BooleanProperty.create("lit");

	public RectennaControllerBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// This builds on the default the parent registered rather than stateDefinition.any(), so
		// only LIT is overridden.
		registerDefaultState(defaultBlockState().setValue(LIT, false));
	}

	@Override
	protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
		return CODEC;
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
		super.setPlacedBy(level, pos, state, placer, stack);
		// The flux ring whose power it receives is its owner's.
		if (!level.isClientSide && placer instanceof Player player
				&& level.getBlockEntity(pos) instanceof RectennaControllerBlockEntity rectenna) {
			// No existing owner is checked, so every placement by a player makes that player the
			// owner.
			rectenna.setOwner(player);
		}
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		if (!level.isClientSide && level.getBlockEntity(pos) instanceof RectennaControllerBlockEntity rectenna) {
			// isComplete is read only if validate succeeds. Either one failing falls through to
			// the structure status message.
			if (rectenna.validate() && rectenna.isComplete()) {
				rectenna.reportPower((ServerPlayer) player);
			} else {
				rectenna.reportStatus((ServerPlayer) player);
			}
		}
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new RectennaControllerBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Other block entity types get no ticker, so the casts in both lambdas only ever see a
		// RectennaControllerBlockEntity.
		if (type != ModBlockEntities.RECTENNA_CONTROLLER.get()) {
			return null;
		}
		// The side is chosen once, when the ticker is requested: the client gets clientTick and
		// the server gets serverTick.
		if (level.isClientSide) {
			return (l, pos, s, be) -> ((RectennaControllerBlockEntity) be).clientTick();
		}
		return (l, pos, s, be) -> ((RectennaControllerBlockEntity) be).serverTick();
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// Calling super first keeps the parent's properties. Dropping that call would leave its
		// default state with properties that are not defined.
		super.createBlockStateDefinition(builder);
		builder.add(LIT);
	}
}
