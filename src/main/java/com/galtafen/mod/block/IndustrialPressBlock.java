/*
 * Core block of a three-by-three-by-three machine. Placing it fills the rest of the space with
 * part blocks and removing it clears them, through the LargeBlock helpers it configures with a
 * size, a part block and a model of collision boxes. The block state holds the horizontal facing
 * and an active flag, and the IndustrialPressBlockEntity holds contents and an owner. Ownership is
 * assigned on placement or on first use, and the same entity opens the menu and ticks on both
 * sides. In creative mode, breaking a press that holds contents drops an item carrying them, and
 * setPlacedBy restores them when that item is placed again.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.IndustrialPressBlockEntity;
import com.galtafen.mod.block.entity.MachineBlockEntity;
import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** The Industrial Press multiblock core. */
public class IndustrialPressBlock extends HorizontalDirectionalBlock implements EntityBlock, LargeBlock {

    /**
     * Builds the block from its properties alone, since the class has no per-block fields to
     * serialize.
     */
    public static final MapCodec<IndustrialPressBlock> CODEC = simpleCodec(IndustrialPressBlock::new);

    /**
     * The collision model of the whole 3x3x3 structure, in pixels (48 across).
     */
    private static final double[][] BOXES = {
        {11.500, 28.000, 11.500, 36.500, 31.000, 36.500},
        {11.000, 29.000, 11.000, 37.000, 30.000, 37.000},
        {19.000, 27.000, 19.000, 29.000, 28.000, 29.000},
        {21.000, 31.000, 21.000, 27.000, 47.000, 27.000},
        {0.010, 0.000, 0.010, 47.990, 2.000, 47.990},
        {10.000, 2.000, 10.000, 38.000, 12.000, 38.000},
        {9.500, 8.000, 9.500, 38.500, 10.000, 38.500},
        {9.500, 12.000, 9.500, 38.500, 13.000, 38.500},
        {18.000, 3.500, 9.250, 30.000, 6.500, 10.250},
        {16.000, 13.000, 16.000, 32.000, 15.000, 32.000},
        {19.000, 15.000, 19.000, 29.000, 16.000, 29.000},
        {12.000, 13.000, 12.000, 15.000, 36.000, 15.000},
        {11.500, 13.000, 11.500, 15.500, 15.000, 15.500},
        {11.500, 34.000, 11.500, 15.500, 36.000, 15.500},
        {33.000, 13.000, 12.000, 36.000, 36.000, 15.000},
        {32.500, 13.000, 11.500, 36.500, 15.000, 15.500},
        {32.500, 34.000, 11.500, 36.500, 36.000, 15.500},
        {12.000, 13.000, 33.000, 15.000, 36.000, 36.000},
        {11.500, 13.000, 32.500, 15.500, 15.000, 36.500},
        {11.500, 34.000, 32.500, 15.500, 36.000, 36.500},
        {33.000, 13.000, 33.000, 36.000, 36.000, 36.000},
        {32.500, 13.000, 32.500, 36.500, 15.000, 36.500},
        {32.500, 34.000, 32.500, 36.500, 36.000, 36.500},
        {12.000, 13.000, 37.000, 36.000, 36.000, 38.000},
        {9.000, 36.000, 9.000, 39.000, 43.000, 39.000},
        {10.000, 37.000, 8.250, 38.000, 41.000, 9.250},
        {8.500, 43.000, 8.500, 39.500, 44.000, 39.500},
        {17.000, 44.000, 17.000, 31.000, 47.000, 31.000},
        {20.000, 47.000, 20.000, 28.000, 48.000, 28.000},
        {23.000, 12.000, 38.000, 25.000, 36.000, 40.000},
        {1.000, 2.000, 2.000, 9.000, 24.000, 13.000},
        {0.500, 24.000, 1.500, 9.500, 25.000, 13.500},
        {1.000, 15.000, 1.250, 9.000, 23.000, 2.250},
        {2.000, 16.000, 0.750, 8.000, 22.000, 1.750},
        {2.000, 4.000, 1.250, 8.000, 11.000, 2.250},
        {6.000, 12.000, 1.000, 8.000, 14.000, 2.000},
        {39.000, 2.000, 2.000, 47.000, 14.000, 13.000},
        {40.000, 4.000, 1.250, 46.000, 12.000, 2.250},
        {46.750, 4.000, 4.000, 47.750, 12.000, 11.000},
        {40.000, 14.000, 5.000, 46.000, 19.000, 12.000},
        {39.500, 16.000, 4.500, 46.500, 17.000, 12.500},
        {42.000, 19.000, 10.000, 44.000, 41.000, 12.000},
        {39.000, 39.000, 10.000, 42.000, 41.000, 12.000},
        {39.000, 2.000, 33.000, 47.000, 26.000, 47.000},
        {38.500, 20.000, 32.500, 47.500, 22.000, 47.500},
        {46.750, 6.000, 37.000, 47.750, 18.000, 40.000},
        {41.000, 26.000, 42.000, 44.000, 28.000, 45.000},
        {40.500, 28.000, 41.500, 44.500, 29.000, 45.500},
        {42.000, 26.000, 34.000, 44.000, 40.000, 36.000},
        {39.000, 38.000, 34.000, 42.000, 40.000, 36.000},
        {2.000, 2.000, 34.000, 7.000, 30.000, 39.000},
        {1.500, 24.000, 33.500, 7.500, 26.000, 39.500},
        {3.000, 30.000, 35.000, 6.000, 32.000, 38.000},
        {2.000, 2.000, 41.000, 7.000, 30.000, 46.000},
        {1.500, 24.000, 40.500, 7.500, 26.000, 46.500},
        {3.000, 30.000, 42.000, 6.000, 32.000, 45.000},
        {7.000, 10.000, 36.000, 10.000, 12.000, 38.000},
        {18.000, 2.000, 38.000, 30.000, 12.000, 45.000},
        {19.000, 12.000, 41.000, 21.000, 14.000, 43.000},
        {27.000, 12.000, 41.000, 29.000, 14.000, 43.000},
        {3.000, 2.000, 18.000, 9.000, 16.000, 30.000},
        {39.000, 2.000, 18.000, 45.000, 16.000, 30.000},
        {9.000, 5.000, 22.000, 10.000, 9.000, 26.000},
        {38.000, 5.000, 22.000, 39.000, 9.000, 26.000},
        {0.000, 1.000, 17.000, 3.000, 5.000, 31.000},
        {0.000, 5.000, 17.000, 3.000, 11.000, 21.000},
        {0.000, 5.000, 27.000, 3.000, 11.000, 31.000},
        {0.000, 11.000, 17.000, 3.000, 15.000, 31.000},
        {-0.250, 6.000, 22.000, 0.750, 10.000, 26.000},
        {0.000, 5.000, 21.000, 1.000, 11.000, 27.000},
        {45.000, 1.000, 17.000, 48.000, 5.000, 31.000},
        {45.000, 5.000, 17.000, 48.000, 11.000, 21.000},
        {45.000, 5.000, 27.000, 48.000, 11.000, 31.000},
        {45.000, 11.000, 17.000, 48.000, 15.000, 31.000},
        {47.250, 6.000, 22.000, 48.250, 10.000, 26.000},
        {47.000, 5.000, 21.000, 48.000, 11.000, 27.000},
        {17.000, 1.000, 45.000, 31.000, 5.000, 48.000},
        {17.000, 5.000, 45.000, 21.000, 11.000, 48.000},
        {27.000, 5.000, 45.000, 31.000, 11.000, 48.000},
        {17.000, 11.000, 45.000, 31.000, 15.000, 48.000},
        {22.000, 6.000, 47.250, 26.000, 10.000, 48.250},
        {21.000, 5.000, 47.000, 27.000, 11.000, 48.000},
    };

    public IndustrialPressBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Defaults to facing north and inactive; both properties must be registered in
        // createBlockStateDefinition before this runs, or setValue throws.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(MachineBlockEntity.ACTIVE, false));
    }

    @Override
    protected MapCodec<IndustrialPressBlock> codec() {
        return CODEC;
    }

    @Override
    public Direction placementFacing(BlockPlaceContext context) {
        // Opposite of the player's look direction, so the front faces the player.
        return context.getHorizontalDirection().getOpposite();
    }

    /**
     * Tells the LargeBlock helpers which block to use for the structure's parts.
     */
    @Override
    public Block partBlock() {
        return ModBlocks.INDUSTRIAL_PRESS_PART.get();
    }

    /**
     * Cells per side: 3 cells of 16 pixels give the 48-pixel span that BOXES is modelled in.
     */
    @Override
    public int size() {
        return 3;
    }

    @Override
    public double[][] collisionBoxes() {
        return BOXES;
    }

    /**
     * Passes the current facing so the shape follows the block's orientation.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The core sits at cell offset (0, 0, 0) of the structure.
        return cellShape(state.getValue(FACING), 0, 0, 0);
    }

    /**
     * Returning 1.0 keeps this block from darkening nearby faces through ambient occlusion.
     */
    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    /**
     * Lets skylight pass down through the block instead of being blocked as by a full cube.
     */
    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Returning null makes the game cancel the placement, so the item is not used up when
        // canPlace rejects the spot for this facing.
        Direction facing = placementFacing(context);
        return canPlace(context.getLevel(), context.getClickedPos(), facing)
                ? defaultBlockState().setValue(FACING, facing)
                : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are placed only on the server; the client sees them through the normal block
        // updates.
        if (!level.isClientSide) {
            placeParts(level, pos, state.getValue(FACING));
        }
        // Runs on both sides and before the owner check below, so data saved onto the item by
        // playerWillDestroy is already back in the entity when that check reads the owner.
        OwnedBlockEntity.restoreContents(stack, level.getBlockEntity(pos));
        // Attribute the machine to whoever placed it, unless it already has an owner.
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof IndustrialPressBlockEntity press && press.getOwner() == null) {
            press.setOwner(player.getUUID());
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Skipped when the block is only being moved or changes to another state of the same
        // block, so a FACING or ACTIVE update does not tear down the parts.
        if (!moving && !state.is(newState.getBlock())) {
            removeParts(level, pos, state.getValue(FACING));
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // An unowned press is claimed by the first player to open it.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof IndustrialPressBlockEntity press) {
            // Claiming and opening happen only on the server, where the player is a ServerPlayer,
            // which the cast to ServerPlayer relies on; the client side just reports success.
            if (press.getOwner() == null) {
                press.setOwner(player.getUUID());
            }
            ((ServerPlayer) player).openMenu(press, pos);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking in creative drops no loot, so a press's contents would be lost; instead a press
        // item carrying the saved data is spawned at the block's centre with the default pickup
        // delay. An empty press drops nothing here.
        if (!level.isClientSide && player.isCreative()
                && level.getBlockEntity(pos) instanceof IndustrialPressBlockEntity press && press.hasContents()) {
            ItemStack stack = new ItemStack(this);
            press.saveToItem(stack, level.registryAccess());
            ItemEntity drop = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            drop.setDefaultPickUpDelay();
            level.addFreshEntity(drop);
        }
        // The parent call still runs, handling the usual break effects and returning the state to
        // destroy.
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IndustrialPressBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Checking the type first keeps the casts in the lambdas valid, since any other block
        // entity type gets no ticker.
        if (type != ModBlockEntities.INDUSTRIAL_PRESS.get()) {
            return null;
        }
        // Each side gets its own tick method: clientTick on the client, serverTick on the server.
        if (level.isClientSide) {
            return (l, pos, s, be) -> ((IndustrialPressBlockEntity) be).clientTick();
        }
        return (l, pos, s, be) -> ((IndustrialPressBlockEntity) be).serverTick();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties are part of every state, giving four facings times two ACTIVE values, or
        // eight states in total.
        builder.add(FACING, MachineBlockEntity.ACTIVE);
    }
}
