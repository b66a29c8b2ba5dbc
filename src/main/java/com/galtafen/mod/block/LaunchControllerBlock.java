/*
 * Core of a 3x3x3 launch controller structure centered on itself, whose 26 surrounding cells are
 * filled with part blocks. Placement first checks the whole volume with canPlace, then setPlacedBy
 * sets the parts on the server and hands the item to the block entity; removal clears the parts
 * again. The core's facing rotates the shared collision boxes, and on the server the block entity
 * drives ticking, the menu and status reports.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.multiblock.MultiblockControllerBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class LaunchControllerBlock extends MultiblockControllerBlock implements LargeBlock {
    public static final MapCodec<LaunchControllerBlock> CODEC = simpleCodec(LaunchControllerBlock::new);

    public LaunchControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Direction placementFacing(BlockPlaceContext context) {
        // Turns the structure's front toward the placing player.
        return context.getHorizontalDirection().getOpposite();
    }

    @Override
    public Block partBlock() {
        return ModBlocks.LAUNCH_CONTROLLER_PART.get();
    }

    @Override
    public int size() {
        return 3;
    }

    /**
     * Worked example for the north-facing structure: the core cell covers pixels 16..32 on each
     * axis, so the body box {3, 2, 3, 45, 44, 45} clips to the full cell, while the base plate at
     * y 0..2 misses it entirely.
     */
    @Override
    public double[][] collisionBoxes() {
        // Relative to the lowest structure corner (offsets -1..1 from the
        // core), 16 pixels per block along each axis, for the north-facing
        // structure.
        return new double[][] {
                { 0.01, 0.00, 0.01, 47.99, 2.00, 47.99 },
                { 3.00, 2.00, 3.00, 45.00, 44.00, 45.00},
                { 0.50, 2.00, 0.50, 4.00, 44.00, 4.00 },
                { 44.00, 2.00, 0.50, 47.50, 44.00, 4.00 },
                { 0.50, 2.00, 44.00, 4.00, 44.00, 47.50 },
                { 44.00, 2.00, 44.00, 47.50, 44.00, 47.50 },
                { 2.50, 38.00, 2.50, 45.50, 40.00, 45.50 },
                { 0.00, 44.00, 0.00, 48.00, 48.00, 48.00 },
                { 5.00, 2.00, 2.00, 17.00, 25.00, 3.00 },
                { 6.00, 2.00, 1.25, 16.00, 24.00, 2.25 },
                { 19.00, 12.00, 0.00, 43.00, 15.00, 3.00 },
                { 20.00, 2.00, 1.00, 42.00, 12.00, 3.00 },
                { 19.00, 15.00, 2.00, 43.00, 35.00, 3.00 },
                { 20.00, 16.00, 0.98, 42.00, 34.00, 2.25 },
                { -0.50, 2.00, 0.00, 3.00, 16.00, 48.00 },
                { 0.50, 16.00, 6.00, 3.00, 30.00, 10.00 },
                { 0.50, 16.00, 38.00, 3.00, 30.00, 42.00 },
                { 0.00, 30.00, 5.00, 3.00, 34.00, 11.00 },
                { 0.00, 30.00, 37.00, 3.00, 34.00, 43.00 },
                { 2.25, 22.00, 14.00, 3.25, 36.00, 34.00 },
                { 45.00, 2.00, 6.00, 47.00, 24.00, 22.00 },
                { 45.00, 4.00, 26.00, 46.50, 32.00, 42.00 },
                { 45.00, 24.00, 10.00, 47.00, 38.00, 13.00 },
                { 16.00, 2.00, 45.00, 20.00, 44.00, 47.50 },
                { 28.00, 2.00, 45.00, 32.00, 44.00, 47.50 },
                { 15.50, 22.00, 44.50, 20.50, 24.00, 48.00 },
                { 27.50, 22.00, 44.50, 32.50, 24.00, 48.00 },
                { 6.00, 2.00, 44.75, 12.00, 16.00, 45.75 },
                { 36.00, 2.00, 44.75, 42.00, 16.00, 45.75 },
        };
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The core is the structure's center cell, hence offsets 0, 0, 0; its shape comes from the
        // same cache as the parts', keyed by this class and facing.
        return cellShape(state.getValue(HorizontalDirectionalBlock.FACING), 0, 0, 0);
    }

    /**
     * Like the parts, the core is not darkened by ambient occlusion and lets skylight through.
     */
    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = placementFacing(context);
        // The clicked position becomes the core, so all 27 cells around it must be in the world,
        // replaceable and free of living entities; returning null cancels the placement.
        return canPlace(context.getLevel(), context.getClickedPos(), facing)
                ? defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, facing) : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are set on the server only, which then syncs them to clients.
        if (!level.isClientSide) {
            placeParts(level, pos, state.getValue(HorizontalDirectionalBlock.FACING));
        }
        // Runs on both sides after the parts, handing the placed stack to the core's block entity,
        // if one exists.
        OwnedBlockEntity.restoreContents(stack, level.getBlockEntity(pos));
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Piston moves and state changes within the same block keep the parts; otherwise every
        // part that still points at this core is turned to air without drops.
        if (!movedByPiston && !state.is(newState.getBlock())) {
            removeParts(level, pos, state.getValue(HorizontalDirectionalBlock.FACING));
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LaunchControllerBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Everything below runs on the server, where the player is a ServerPlayer; the position
        // written to the buffer lets the client open the menu for the same controller.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof LaunchControllerBlockEntity controller) {
            // An invalid structure, or sneaking at an incomplete one, reports
            // the status instead of opening the menu.
            if (controller.validate() && (!player.isShiftKeyDown() || controller.isComplete())) {
                ((ServerPlayer) player).openMenu(controller, buf -> buf.writeBlockPos(pos));
            }
            else {
                controller.reportStatus((ServerPlayer) player);
            }
        }
        // SUCCESS on the client and CONSUME on the server, so the click counts as handled on both
        // sides.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Only the server ticks the controller; clients get no ticker, so serverTick never runs
        // there.
        if (!level.isClientSide && blockEntityType == ModBlockEntities.LAUNCH_CONTROLLER.get()) {
            return (l, pos, s, blockEntity) -> ((LaunchControllerBlockEntity) blockEntity).serverTick();
        }
        return null;
    }
}
