// Stand-in for NeoForge: ItemHandlerHelper, helpers that move stacks into item handlers.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
	/** Tries every slot in order; returns what did not fit. */
	public static ItemStack insertItem(IItemHandler dest, ItemStack stack, boolean simulate) {
		if (dest == null || stack.isEmpty())
			return stack;
		for (int i = 0; i < dest.getSlots() && !stack.isEmpty(); i++)
			stack = dest.insertItem(i, stack, simulate);
		return stack;
	}

	/** Tops up slots already holding the same item first, then fills empty slots; returns what did not fit. */
	public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
		if (inventory == null || stack.isEmpty())
			return stack;
		if (!stack.isStackable())
			return insertItem(inventory, stack, simulate);
		int size = inventory.getSlots();
		for (int i = 0; i < size && !stack.isEmpty(); i++) {
			ItemStack inSlot = inventory.getStackInSlot(i);
			if (!inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, stack))
				stack = inventory.insertItem(i, stack, simulate);
		}
		for (int i = 0; i < size && !stack.isEmpty(); i++) {
			if (inventory.getStackInSlot(i).isEmpty())
				stack = inventory.insertItem(i, stack, simulate);
		}
		return stack;
	}
}
