package com.galtafen.mod.block;

import com.galtafen.mod.environment.Combustion;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A lantern that has gone out. Its item form is the one
 * {@link Combustion#litItem} gives for it.
 */
public class UnlitLanternBlock extends LanternBlock {

    public UnlitLanternBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Item asItem() {
        // Anything that asks this block for its item gets what Combustion.litItem returns instead.
        return Combustion.litItem(this);
    }
}
