/*
 * Defines a two-cell block whose WarpDriveBlockEntity holds antimatter and exotic-matter levels,
 * with footprint and parts handled through the LargeBlock methods. Players feed it by using an
 * antimatter pellet or exotic matter on it. useItemOn asks the block entity to take one and
 * consumes the item only when that succeeds, showing either the new levels or a refusal on the
 * action bar. Other held items pass to the default interaction, which from the main hand ends in
 * useWithoutItem and only reports the levels. canPlace gates placement, setPlacedBy spawns the
 * parts and restores saved contents, and onRemove clears the parts.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.block.entity.WarpDriveBlockEntity;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModItems;
import com.mojang.serialization.MapCodec;

import mekanism.common.registries.MekanismItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The Warp Drive, a two-cell block fed from the outside:
 *
 * - a <b>Mekanism antimatter pellet</b> loads antimatter; - <b>exotic matter</b> loads exotic matter.
 *
 * Each accepted item consumes one unit; a refused one is reported. Using it with an empty hand reports the current contents.
 */
public class WarpDriveBlock extends BaseEntityBlock implements LargeBlock {

    public static final MapCodec<WarpDriveBlock> CODEC = simpleCodec(WarpDriveBlock::new);
    /**
     * Borrowed from HorizontalDirectionalBlock because this class extends BaseEntityBlock and has
     * no facing property of its own.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public WarpDriveBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New states face north; getStateForPlacement sets the real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    public Direction placementFacing(BlockPlaceContext context) {
        // Faces back toward the placing player.
        return context.getHorizontalDirection().getOpposite();
    }

    @Override
    public Block partBlock() {
        return ModBlocks.WARP_DRIVE_PART.get();
    }

    @Override
    public int size() {
        // The boxes below span 0 to 32 pixels on each axis, which is 2 times 16.
        return 2;
    }

    /** A floor, four corner struts, a central core and a top band. */
    @Override
    public double[][] collisionBoxes() {
        // Rows are min and max corners in pixels; the core fills the 20-pixel gap between the
        // struts, from 6 to 26.
        return new double[][]{
                {0, 0, 0, 32, 4, 32},      // floor
                {0, 4, 0, 6, 28, 6},       // corner strut
                {26, 4, 0, 32, 28, 6},     // corner strut
                {0, 4, 26, 6, 28, 32},     // corner strut
                {26, 4, 26, 32, 28, 32},   // corner strut
                {6, 4, 6, 26, 28, 26},     // core
                {0, 28, 0, 32, 32, 32},    // top band
        };
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline of the cell at offset (0, 0, 0) for the current facing.
        return cellShape(state.getValue(FACING), 0, 0, 0);
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Full brightness, so neighbouring faces get no ambient-occlusion darkening from this
        // block.
        return 1.0f;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders no model by default, so MODEL is needed here for the block to be
        // drawn.
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = placementFacing(context);
        // A null result cancels the placement when canPlace rejects this spot and facing.
        return canPlace(context.getLevel(), context.getClickedPos(), facing)
                ? defaultBlockState().setValue(FACING, facing) : null;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WarpDriveBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are spawned only on the server.
        if (!level.isClientSide) {
            placeParts(level, pos, state.getValue(FACING));
        }
        // Reloads contents saved on the placed item into the new block entity, on both sides.
        OwnedBlockEntity.restoreContents(stack, level.getBlockEntity(pos));
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only a real removal clears the parts; a move or a FACING change on the same block keeps
        // them.
        if (!moved && !state.is(newState.getBlock())) {
            removeParts(level, pos, state.getValue(FACING));
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** A held antimatter pellet or exotic-matter item is loaded one at a time; any other item falls through to the default interaction. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        boolean pellet = stack.is(MekanismItems.ANTIMATTER_PELLET.get());
        boolean exotic = stack.is(ModItems.EXOTIC_MATTER.get());
        if (!pellet && !exotic) {
            // From the main hand this leads on to useWithoutItem, so holding any other item still
            // reports the levels.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Loading happens only on the server; the client returns success for either accepted item,
        // even if the server then refuses it.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof WarpDriveBlockEntity drive) {
            // The block entity decides whether it can take one more; false means nothing changed.
            boolean loaded = pellet ? drive.loadPellet() : drive.loadExotic();
            if (loaded) {
                // One item is removed only after a successful load, and consume leaves a creative
                // player's stack intact.
                stack.consume(1, player);
                // A null player sends the sound to everyone nearby, the user included; pitch 0.8
                // marks antimatter and 1.4 marks exotic matter.
                level.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 0.6f, pellet ? 0.8f : 1.4f);
                // true puts the message on the action bar instead of in chat.
                player.displayClientMessage(contents(drive), true);
            } else {
                player.displayClientMessage(Component.translatable("message.galtafen.warp_drive.refused"), true);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** An empty-handed click reads the levels without changing them. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof WarpDriveBlockEntity drive) {
            player.displayClientMessage(contents(drive), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static Component contents(WarpDriveBlockEntity drive) {
        // Multiplying before dividing keeps the integer percentage from falling to 0: with a
        // capacity of 1000, 250 gives 25 and 999 gives 99.
        int exoticPercent = drive.exotic() * 100 / WarpDriveBlockEntity.EXOTIC_CAPACITY;
        // Antimatter is shown as a count out of CAPACITY, and exotic matter only as the
        // percentage.
        return Component.translatable("message.galtafen.warp_drive.contents", drive.antimatter(), WarpDriveBlockEntity.CAPACITY, exoticPercent);
    }
}
