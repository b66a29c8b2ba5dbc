/*
 * Gives the drill rod a thin centred column for its outline and hit tests while drawing no model
 * of its own, so whatever is seen of the shaft comes from elsewhere.
 */
package com.galtafen.mod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The deep mine's drill shaft. The controller places and removes it; DeepMineDrillRenderer draws it. */
public class DrillRodBlock extends Block {
    /**
     * Six pixels square (5 to 11 on x and z) and the full sixteen high, so the rod fills only the
     * middle of its cell; it is returned for every state and context.
     */
    private static final VoxelShape SHAPE = Block.box(5.0, 0.0, 5.0, 11.0, 16.0, 11.0);

    public DrillRodBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // INVISIBLE skips the block model, but SHAPE still gives the outline.
        return RenderShape.INVISIBLE;
    }
}
