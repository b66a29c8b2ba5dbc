/*
 * Core block of a 3x3x3 machine that faces the player who places it. Placement succeeds only when
 * canPlace finds the whole volume free; setPlacedBy then fills the other cells on the server and
 * copies the item's saved contents into the new block entity. Breaking or replacing it drops the
 * slot contents and clears the other cells before the block entity goes away. Right-clicking opens
 * the unit's menu, and a ticker drives the block entity's serverTick on the server only.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.AirSeparationUnitBlockEntity;
import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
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

/** The Air Separation Unit multiblock core, 3x3x3 like the press. */
public class AirSeparationUnitBlock extends HorizontalDirectionalBlock implements EntityBlock, LargeBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone, which is all the constructor
     * takes.
     */
    public static final MapCodec<AirSeparationUnitBlock> CODEC = simpleCodec(AirSeparationUnitBlock::new);

    /** The whole 3x3x3 volume, in pixels (48 across). */
    private static final double[][] BOXES = {
        {0.010, 0.000, 0.010, 47.990, 48.000, 47.990},
    };

    public AirSeparationUnitBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the registered default; getStateForPlacement always sets FACING from the
        // placing player.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<AirSeparationUnitBlock> codec() {
        return CODEC;
    }

    @Override
    public Direction placementFacing(BlockPlaceContext context) {
        // The front turns toward the player: a player looking north places a unit that faces
        // south.
        return context.getHorizontalDirection().getOpposite();
    }

    @Override
    public Block partBlock() {
        // partBlock, size and collisionBoxes are what the LargeBlock helpers are given; the single
        // box spans 48 pixels, that is 3 blocks of 16.
        return ModBlocks.AIR_SEPARATION_UNIT_PART.get();
    }

    @Override
    public int size() {
        return 3;
    }

    @Override
    public double[][] collisionBoxes() {
        return BOXES;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The core answers with the shape of cell (0, 0, 0), turned to its facing.
        return cellShape(state.getValue(FACING), 0, 0, 0);
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // A brightness of 1.0 keeps neighbouring faces from being darkened by this block.
        return 1.0F;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Letting skylight through keeps the space under the large shape from going dark.
        return true;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Returning null makes the item refuse the placement, so no half-built structure is left.
        Direction facing = placementFacing(context);
        // Nothing is placed unless every cell of the structure is free.
        return canPlace(context.getLevel(), context.getClickedPos(), facing)
                ? defaultBlockState().setValue(FACING, facing)
                : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only the server writes the part blocks; the client receives them as ordinary block
        // changes.
        if (!level.isClientSide) {
            placeParts(level, pos, state.getValue(FACING));
        }
        // This runs on both sides, after the parts are in place.
        OwnedBlockEntity.restoreContents(stack, level.getBlockEntity(pos));
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // A state change that keeps the same block, such as a new FACING, and a piston move both
        // keep the contents and the parts.
        if (!moving && !state.is(newState.getBlock())) {
            // The slot contents are not kept by the item, so they drop here.
            if (level.getBlockEntity(pos) instanceof AirSeparationUnitBlockEntity unit) {
                unit.dropContents();
            }
            // The parts go after the contents have dropped, while the block entity is still
            // readable.
            removeParts(level, pos, state.getValue(FACING));
        }
        // The superclass call comes last because it removes the block entity that the lines above
        // read.
        super.onRemove(state, level, pos, newState, moving);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The cast holds because this branch only runs on the server; passing pos sends it with
        // the menu so the client side can find the unit.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof AirSeparationUnitBlockEntity unit) {
            ((ServerPlayer) player).openMenu(unit, pos);
        }
        // SUCCESS on the client swings the arm; the server gets CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AirSeparationUnitBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide || type != ModBlockEntities.AIR_SEPARATION_UNIT.get()) {
            return null;
        }
        // The cast is safe because the type was checked just above.
        return (l, pos, s, be) -> ((AirSeparationUnitBlockEntity) be).serverTick();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
}
