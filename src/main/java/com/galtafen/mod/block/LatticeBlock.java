/*
 * A see-through block that hides its bottom face whenever a launch controller core or one of its
 * parts sits directly beneath it, so no face is drawn against the structure's top.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.init.ModBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class LatticeBlock extends TransparentBlock {
    public static final MapCodec<LatticeBlock> CODEC = simpleCodec(LatticeBlock::new);

    public LatticeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends TransparentBlock> codec() {
        return CODEC;
    }

    /**
     * Any other neighbour or direction falls back to TransparentBlock's rule for matching
     * neighbours.
     */
    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction direction) {
        if (direction == Direction.DOWN && (adjacent.is(ModBlocks.LAUNCH_CONTROLLER.get())
                || adjacent.is(ModBlocks.LAUNCH_CONTROLLER_PART.get()))) {
            return true;
        }
        return super.skipRendering(state, adjacent, direction);
    }
}
