/*
 * Defines a plate block that can face any of the six directions. Its state records which neighbour
 * it was placed against, and its outline hugs that side. On the server, using it hands the player
 * to its QioMachineLinkBlockEntity. Placement sets FACING from the clicked face, and getShape
 * reads FACING back to pick the slab. newBlockEntity creates one link entity per position, and
 * useWithoutItem acts only when that entity is present.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.QioMachineLinkBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A plate set against a machine that hands it to the Fabrication Unit through QIO. FACING points
 * from the link at the machine, on any of the six sides.
 */
public class QioMachineLinkBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public QioMachineLinkBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // createBlockStateDefinition must have registered FACING before this runs. NORTH is only a
        // fallback, since getStateForPlacement overwrites it on every placement.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /**
     * Example: clicking the east face of a machine puts the link one block east of it. The
     * opposite of EAST is WEST, so FACING is WEST and points back at the machine.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placed against the clicked face, so the machine is the block that was clicked.
        return this.defaultBlockState().setValue(FACING, context.getClickedFace().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A 4-pixel plate on the machine's side.
        return switch (state.getValue(FACING)) {
            // Coordinates are in sixteenths of a block, and each case fills the four pixels on the
            // FACING side. For example, FACING DOWN keeps y from 0 to 4, the bottom of the cell,
            // which touches the machine below.
            case DOWN -> Block.box(0.0, 0.0, 0.0, 16.0, 4.0, 16.0);
            case UP -> Block.box(0.0, 12.0, 0.0, 16.0, 16.0, 16.0);
            case NORTH -> Block.box(0.0, 0.0, 0.0, 16.0, 16.0, 4.0);
            case SOUTH -> Block.box(0.0, 0.0, 12.0, 16.0, 16.0, 16.0);
            case WEST -> Block.box(0.0, 0.0, 0.0, 4.0, 16.0, 16.0);
            case EAST -> Block.box(12.0, 0.0, 0.0, 16.0, 16.0, 16.0);
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server opens the link, and the cast relies on server-side players being
        // ServerPlayer. If no link entity is found, nothing opens, yet the result below still
        // reports success.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof QioMachineLinkBlockEntity link) {
            link.open((ServerPlayer) player);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new QioMachineLinkBlockEntity(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
}
