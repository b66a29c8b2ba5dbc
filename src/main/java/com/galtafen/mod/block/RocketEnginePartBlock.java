package com.galtafen.mod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A cell of the 3x3x3 rocket engine. It keeps its offset from the engine core like any large-block
 * part; breaking it breaks the RocketEngineBlock core, which then clears the other cells.
 */
public class RocketEnginePartBlock extends LargeBlockPartBlock {

    public RocketEnginePartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos core = core(pos, state);
        if (!level.isClientSide && level.getBlockState(core).getBlock() instanceof RocketEngineBlock) {
            // As for the other large blocks: creative removes the core without drops.
            if (player.isCreative()) {
                level.setBlock(core, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            }
            else {
                level.destroyBlock(core, true, player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!movedByPiston && !state.is(newState.getBlock())) {
            BlockPos core = core(pos, state);
            if (level.getBlockState(core).getBlock() instanceof RocketEngineBlock) {
                level.destroyBlock(core, true);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
