package com.galtafen.mod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Picks one of nine parts (a 3x3 grid) from its neighbours of the same block on X and Z. */
public class QuantumFlangeBlock extends Block {

    /**
     * PART is the X edge plus 3 times the Z edge, so every value from 0 to 8 is reachable.
     */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 8);

    public QuantumFlangeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // 4 is 1 + 3 * 1, the middle on both axes.
        this.registerDefaultState(this.stateDefinition.any().setValue(PART, 4));
    }

    // Position along one axis: 0 at a run's low end, 2 at its high end, 1 inside a run or alone.
    private int edge(BlockGetter level, BlockPos pos, Direction.Axis axis) {
        var minus = level.getBlockState(pos.relative(axis, -1)).is(this);
        var plus = level.getBlockState(pos.relative(axis, 1)).is(this);
        return minus == plus ? 1 : plus ? 0 : 2;
    }

    private int part(BlockGetter level, BlockPos pos) {
        // Example: a row along X with no Z neighbours. The low-X end has only a +X neighbour, so X
        // edge 0 and Z edge 1 give part 3.
        return edge(level, pos, Direction.Axis.X) + 3 * edge(level, pos, Direction.Axis.Z);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Neighbours already in place recompute their own part through updateShape when this block
        // appears.
        return this.defaultBlockState().setValue(PART, this.part(context.getLevel(), context.getClickedPos()));
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only horizontal neighbours change the part.
        return direction.getAxis() == Direction.Axis.Y
                ? state : state.setValue(PART, this.part(level, pos));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART);
    }
}
