/*
 * Defines a decorative block that attaches to a floor, wall or ceiling with a horizontal facing.
 * It leaves its drawing to a block entity renderer and supplies a SatelliteBlockEntity at each
 * position. Placement derives FACE from the clicked face, and FACING either from the wall or from
 * the player.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.SatelliteBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;

/**
 * A satellite or telescope set down as a display piece, on a floor, wall or ceiling. Its look comes
 * from SatelliteRenderer; the block model only supplies particles.
 */
public class SatelliteBlock extends FaceAttachedHorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<SatelliteBlock> CODEC = simpleCodec(SatelliteBlock::new);

    public SatelliteBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both FACE and FACING must be in the definition built by createBlockStateDefinition, or
        // these setValue calls would fail.
        registerDefaultState(stateDefinition.any().setValue(FACE, AttachFace.FLOOR).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends FaceAttachedHorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction clicked = context.getClickedFace();
        // Clicking the top of a block gives FLOOR, the bottom gives CEILING, and any horizontal
        // face gives WALL.
        AttachFace face = clicked == Direction.UP ? AttachFace.FLOOR : clicked == Direction.DOWN ? AttachFace.CEILING : AttachFace.WALL;
        // On a wall it faces out of the wall; on a floor or ceiling, toward the player.
        Direction facing = face == AttachFace.WALL ? clicked : context.getHorizontalDirection().getOpposite();
        // Example: clicking the south face of a block gives WALL facing SOUTH. On a floor, a
        // player looking south has horizontal direction SOUTH, so FACING becomes NORTH, toward the
        // player.
        return defaultBlockState().setValue(FACE, face).setValue(FACING, facing);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips drawing the baked block model, leaving the block entity
        // renderer to draw the block.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SatelliteBlockEntity(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE, FACING);
    }
}
