/*
 * Makes a grate that lets skylight straight down, is drawn without ambient-occlusion darkening,
 * and hides faces shared with a neighbouring grate.
 */
package com.galtafen.mod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A see-through metal grate: light and sky pass, and touching grates hide their shared faces. */
public class GrateBlock extends Block {

    public GrateBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // 1.0 means its neighbours are not shaded by ambient occlusion.
        return 1.0F;
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction direction) {
        // Only another block of this same grate hides the face; any other neighbour falls back to
        // the default rule.
        return adjacent.is(this) || super.skipRendering(state, adjacent, direction);
    }
}
