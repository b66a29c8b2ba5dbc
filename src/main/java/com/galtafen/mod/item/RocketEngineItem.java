/*
 * Sends rocket engine placement to the core position computed from the whole placement context.
 * Placement is refused when that spot cannot be replaced; otherwise a new context aimed at the
 * core carries it out.
 */
package com.galtafen.mod.item;

import com.galtafen.mod.block.RocketEngineBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/** The rocket engine's item: places the block at its core position. */
public class RocketEngineItem extends BlockItem {

    public RocketEngineItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    @Nullable
    public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
        BlockPos core = RocketEngineBlock.corePos(context);
        if (!context.getLevel().getBlockState(core).canBeReplaced()) {
            // A null context makes BlockItem cancel placement rather than overwrite an occupied
            // core.
            return null;
        }
        return BlockPlaceContext.at(context, core, context.getClickedFace());
    }
}
