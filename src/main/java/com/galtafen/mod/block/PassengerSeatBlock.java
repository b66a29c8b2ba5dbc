/*
 * Makes a seat with a facing for passengers: the front faces the placer, and a bare-hand use on
 * the server hands the player to CockpitSeatEntity.seat, with no owner or access check.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.entity.CockpitSeatEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/** A seat for a ship's passengers; anyone may sit. */
public class PassengerSeatBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<PassengerSeatBlock> CODEC = simpleCodec(PassengerSeatBlock::new);

    public PassengerSeatBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Only the starting value; getStateForPlacement always sets FACING.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the placer's view, so the seat faces the person who put it down.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide) {
            // The server alone does the seating; the client only reports success so the hand
            // swings.
            CockpitSeatEntity.seat(level, pos, player);
        }
        // The click counts as handled on both sides, so nothing else reacts to it.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
}
