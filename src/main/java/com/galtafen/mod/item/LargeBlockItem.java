/*
 * Moves block placement from the clicked spot to the block's core position. The core is worked out
 * by the block itself from the clicked position, the clicked face and the facing it would take.
 * Placement is refused when the core cannot be replaced; otherwise it goes ahead at the core.
 */
package com.galtafen.mod.item;

import com.galtafen.mod.block.LargeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/** {@link LargeBlock}'s item: places the block at its core position. */
public class LargeBlockItem extends BlockItem {

    public LargeBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    @Nullable
    public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
        // The cast requires this item to be built with a LargeBlock, because any other block
        // throws here.
        LargeBlock block = (LargeBlock) getBlock();
        BlockPos core = block.corePos(context.getClickedPos(), context.getClickedFace(),
                block.placementFacing(context));

        if (!context.getLevel().getBlockState(core).canBeReplaced()) {
            // Returning null makes BlockItem abandon the placement.
            return null;
        }
        return BlockPlaceContext.at(context, core, context.getClickedFace());
    }
}
