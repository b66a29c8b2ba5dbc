// Stand-in for Mekanism: HashedItem, an item variant (item and components) usable as a map key.
package mekanism.common.lib.inventory;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class HashedItem {
	private final ItemStack stack;
	private final int hash;

	private HashedItem(ItemStack stack) {
		this.stack = stack;
		this.hash = ItemStack.hashItemAndComponents(stack);
	}

	/** A key holding its own single-count copy of the stack. */
	public static HashedItem create(ItemStack stack) {
		return new HashedItem(stack.copyWithCount(1));
	}

	/** A key over the given stack, for lookups only; the stack must not be changed while used. */
	public static HashedItem raw(ItemStack stack) {
		return new HashedItem(stack);
	}

	public ItemStack getInternalStack() {
		return stack;
	}

	public Item getItem() {
		return stack.getItem();
	}

	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof HashedItem other && hash == other.hash && ItemStack.isSameItemSameComponents(stack, other.stack);
	}

	@Override
	public int hashCode() {
		return hash;
	}
}
