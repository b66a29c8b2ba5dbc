/*
 * Builds a two-block-tall station from one block type, split by the HALF property. Placement
 * succeeds only when the block above is free and within build height; setPlacedBy then writes the
 * upper half. updateShape, canSurvive and playerWillDestroy keep the pair together, so no half
 * survives without its partner. Only the lower half gets a block entity, so use and the server
 * ticker both go through the lower position, and use sends the player a packet naming it.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.ShipInformationCenterBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.SicOpenPacket;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Ship Information Center, two blocks tall like a door. The block entity and the model sit on
 * the lower half; using either half opens the navigation screen of the lower one.
 */
public class ShipInformationCenterBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<ShipInformationCenterBlock> CODEC = simpleCodec(ShipInformationCenterBlock::new);
    /**
     * HALF decides which half a state is, and therefore whether it gets a block entity.
     */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public ShipInformationCenterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is LOWER, so the state from getStateForPlacement is always the lower half.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    private static BlockPos lowerPos(BlockState state, BlockPos pos) {
        // Maps either half to the lower position: LOWER returns pos itself, and UPPER returns the
        // block below.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // The upper half needs room, or nothing is placed.
        if (pos.getY() >= level.getMaxBuildHeight() - 1 || !level.getBlockState(pos.above()).canBeReplaced(context)) {
            return null;
        }
        // Faces the player, using their horizontal look direction reversed.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The upper half copies FACING from the placed state. It is written with UPDATE_ALL, so
        // clients and neighbours are notified.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Losing the other half removes this one too.
        DoubleBlockHalf half = state.getValue(HALF);
        // Only the update from the partner's side counts: UP for the lower half, DOWN for the
        // upper. If that neighbour is not this block with the opposite half, this half becomes
        // air.
        if (direction == (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN)
                && !(neighborState.is(this) && neighborState.getValue(HALF) != half)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            // The lower half has no support requirement here.
            return true;
        }
        BlockState below = level.getBlockState(pos.below());
        // An upper half is valid only directly above a lower half of this same block.
        return below.is(this) && below.getValue(HALF) == DoubleBlockHalf.LOWER;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking the upper half in creative must not leave a lower half to drop the item.
        if (!level.isClientSide && player.isCreative() && state.getValue(HALF) == DoubleBlockHalf.UPPER) {
            BlockPos lower = pos.below();
            if (level.getBlockState(lower).is(this)) {
                // UPDATE_SUPPRESS_DROPS clears the lower half without loot, and then super
                // continues the normal break of the upper half.
                level.setBlock(lower, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Either half can be used: the entity is fetched at lowerPos, and the packet carries that
        // entity's own position, so the client always opens the lower one.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(lowerPos(state, pos)) instanceof ShipInformationCenterBlockEntity sic) {
            // The using player's UUID is given to the entity before the screen packet is sent.
            sic.touch(player.getUUID());
            ModNetwork.sendTo(serverPlayer, new SicOpenPacket(sic.getBlockPos()));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Upper halves get no entity, so getBlockEntity at an upper position finds nothing.
        // lowerPos exists for this reason.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new ShipInformationCenterBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is server-only and limited to this entity type, which the cast in the lambda
        // relies on.
        if (level.isClientSide || type != ModBlockEntities.SHIP_INFORMATION_CENTER.get()) {
            return null;
        }
        return (l, pos, s, be) -> ((ShipInformationCenterBlockEntity) be).serverTick();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF);
    }
}
