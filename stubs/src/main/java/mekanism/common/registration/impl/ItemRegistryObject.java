// Stand-in for Mekanism: ItemRegistryObject, a holder of one of Mekanism's items.
package mekanism.common.registration.impl;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredHolder;

public class ItemRegistryObject<ITEM extends Item> extends DeferredHolder<Item, ITEM> implements ItemLike {
	public ItemRegistryObject(ResourceKey<Item> key) {
		super(key);
	}

	@Override
	public Item asItem() {
		return get();
	}
}
