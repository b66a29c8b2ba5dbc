/*
 * Declares a block with no behaviour beyond the properties it is built with.
 */
package com.galtafen.mod.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Plain regolith block. */
public class RegolithBlock extends Block {

    public RegolithBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
