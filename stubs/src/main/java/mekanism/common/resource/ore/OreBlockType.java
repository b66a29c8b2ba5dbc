// Stand-in for Mekanism: OreBlockType, the stone and deepslate blocks of one ore.
package mekanism.common.resource.ore;

import mekanism.common.registration.impl.BlockRegistryObject;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public record OreBlockType(BlockRegistryObject<Block, Item> stone, BlockRegistryObject<Block, Item> deepslate) {
}
