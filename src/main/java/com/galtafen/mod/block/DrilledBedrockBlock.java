package com.galtafen.mod.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Bedrock the deep mine has bored through, in a 3x3 around the shaft. PART is (dx + 1) + 3 * (dz + 1),
 * the same layout as QuantumFlangeBlock; the shaft itself is 4.
 */
public class DrilledBedrockBlock extends Block {
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 8);

    public DrilledBedrockBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(PART, 4));
    }

    /** The state of the cell at (dx, dz) from the shaft, each in -1..1. */
    public static BlockState part(Block block, int dx, int dz) {
        return block.defaultBlockState().setValue(PART, (dx + 1) + 3 * (dz + 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART);
    }
}
