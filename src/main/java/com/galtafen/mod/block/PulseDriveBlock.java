/*
 * Implements a two-by-two-by-two drive block that has a block entity and turns to face a
 * horizontal direction. Placement takes its facing from the rocket engine's rule and returns a
 * state only when the LargeBlock canPlace check passes. On the server, setPlacedBy then fills the
 * other cells through placeParts, and onRemove clears them through removeParts. Using a
 * reprocessed fissile fragment on it asks the block entity to load one. An empty hand reports the
 * stored contents in the action bar.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.block.entity.PulseDriveBlockEntity;
import com.galtafen.mod.init.ModBlocks;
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

/** A 2x2x2 drive loaded by hand with reprocessed fissile fragments. */
public class PulseDriveBlock extends BaseEntityBlock implements LargeBlock {

    /**
     * Built from the properties-only constructor and returned by codec().
     */
    public static final MapCodec<PulseDriveBlock> CODEC = simpleCodec(PulseDriveBlock::new);
    /**
     * This class extends BaseEntityBlock rather than HorizontalDirectionalBlock, so it borrows
     * that class's FACING and must add it itself in createBlockStateDefinition.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public PulseDriveBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    public Direction placementFacing(BlockPlaceContext context) {
        // Shares the rocket engine's rule: face the placer, or the other way while sneaking.
        return RocketEngineBlock.placementFacing(context);
    }

    @Override
    public Block partBlock() {
        // Hands the PULSE_DRIVE_PART block to the LargeBlock helpers.
        return ModBlocks.PULSE_DRIVE_PART.get();
    }

    @Override
    public int size() {
        // Edge length of the cube footprint in cells.
        return 2;
    }

    // Three stacked boxes along the facing: a wide front, a narrower middle, a wide back.
    @Override
    public double[][] collisionBoxes() {
        // The third column runs 0 to 16, 16 to 28 and 28 to 32, so the boxes meet end to end. The
        // middle box is inset by 3 on both other axes (5 to 27 against 2 to 30).
        return new double[][] {
            {2, 2, 0, 30, 30, 16},
            {5, 5, 16, 27, 27, 28},
            {2, 2, 28, 30, 30, 32}};
    }

    // The core cell's share of the shape.
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Offset 0, 0, 0 selects the core cell.
        return cellShape(state.getValue(FACING), 0, 0, 0);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Full brightness, so ambient occlusion does not darken neighbouring faces.
        return 1.0F;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Lets skylight pass straight down through the block.
        return true;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default, so without this override the model
        // would not be drawn.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        var facing = this.placementFacing(context);
        // Returning null cancels placement when any cell of the footprint cannot be used.
        return canPlace(context.getLevel(), context.getClickedPos(), facing)
                ? defaultBlockState().setValue(FACING, facing) : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Part cells are only set on the server; the block updates then reach clients.
        if (!level.isClientSide) {
            placeParts(level, pos, state.getValue(FACING));
        }
        // Runs on both sides after the parts are placed, with whatever block entity now sits at
        // pos.
        OwnedBlockEntity.restoreContents(stack, level.getBlockEntity(pos));
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Skips cleanup when the block is moved or only changes state on the same block, so a
        // property change does not strip the parts. super runs last.
        if (!moved && !state.is(newState.getBlock())) {
            removeParts(level, pos, state.getValue(FACING));
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** Loads one reprocessed fissile fragment into the drive; anything else falls through to the default interaction. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // For the main hand, vanilla then calls useWithoutItem, so holding any other item still
        // shows the contents.
        if (!stack.is(MekanismItems.REPROCESSED_FISSILE_FRAGMENT.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // All changes happen on the server; the client only reports success so the hand swings.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof PulseDriveBlockEntity entity) {
            if (entity.loadFragment()) {
                // consume does not shrink the stack for players with infinite materials, such as
                // in creative mode.
                stack.consume(1, player);
                level.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.BLOCKS, 0.8F, 0.7F);
                // true sends the message to the action bar instead of chat.
                player.displayClientMessage(contents(entity), true);
            } else {
                player.displayClientMessage(Component.translatable("message.galtafen.pulse_drive.refused"), true);
            }
        }
        // Success is returned even after a refusal, so the item gets no further use from this
        // click.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Empty-handed: shows the tank's contents in the action bar. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof PulseDriveBlockEntity entity) {
            player.displayClientMessage(contents(entity), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static Component contents(PulseDriveBlockEntity entity) {
        // An empty store gets a fixed message. Otherwise the message gets the contents' name, its
        // amount and CAPACITY as its three arguments.
        var held = entity.contents();
        return held.isEmpty()
                ? Component.translatable("message.galtafen.pulse_drive.empty")
                : Component.translatable("message.galtafen.pulse_drive.contents",
                held.getTextComponent(), held.getAmount(), PulseDriveBlockEntity.CAPACITY);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // One block entity sits at the core cell.
        return new PulseDriveBlockEntity(pos, state);
    }
}
