/*
 * Sets a pillar block's axis to point along an adjacent block of the same kind. The axis is
 * computed both when it is placed and again whenever a neighbour changes.
 */
package com.galtafen.mod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Aligns its axis with a neighbouring frame, trying Y, then X, then Z; upright when alone. */
public class QuantumFrameBlock extends RotatedPillarBlock {

    /**
     * Y is checked first, so a frame with one neighbour above and one to the east stands upright.
     */
    private static final Direction.Axis[] ORDER = {Direction.Axis.Y, Direction.Axis.X, Direction.Axis.Z};

    public QuantumFrameBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    private Direction.Axis axis(BlockGetter level, BlockPos pos) {
        for (var axis : ORDER) {
            if (level.getBlockState(pos.relative(axis, 1)).is(this)
                    || level.getBlockState(pos.relative(axis, -1)).is(this)) {
                return axis;
            }
        }
        // A frame with no matching neighbour stands upright.
        return Direction.Axis.Y;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(AXIS, this.axis(context.getLevel(), context.getClickedPos()));
    }

    /**
     * Runs on a change from any direction, vertical included.
     */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Recompute the axis from all neighbours on any change.
        return state.setValue(AXIS, this.axis(level, pos));
    }
}
