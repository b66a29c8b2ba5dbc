// Stand-in for Mekanism: BlockRegistryObject, one of Mekanism's blocks with its item.
package mekanism.common.registration.impl;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;

public class BlockRegistryObject<BLOCK extends Block, ITEM extends Item> implements ItemLike {
	private final DeferredHolder<Block, BLOCK> block;
	private final DeferredHolder<Item, ITEM> item;

	public BlockRegistryObject(DeferredHolder<Block, BLOCK> block, DeferredHolder<Item, ITEM> item) {
		this.block = block;
		this.item = item;
	}

	public BLOCK getBlock() {
		return block.get();
	}

	public ITEM getItem() {
		return item.get();
	}

	@Override
	public Item asItem() {
		return item.get();
	}
}
