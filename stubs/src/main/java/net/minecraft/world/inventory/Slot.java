// Stand-in for Minecraft: Slot, a menu's view of one container slot, with its screen position.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Lacks Minecraft's safeTake, tryRemove and getContainerSlot.
 */
public class Slot {
	private final int slot;
	public final Container container;
	public int index;
	public int x;
	public int y;

	public Slot(Container container, int slot, int x, int y) {
		this.container = container;
		this.slot = slot;
		this.x = x;
		this.y = y;
	}

	public ItemStack getItem() {
		return container.getItem(slot);
	}

	public boolean hasItem() {
		return !getItem().isEmpty();
	}

	public void set(ItemStack stack) {
		container.setItem(slot, stack);
		setChanged();
	}

	public void setByPlayer(ItemStack stack) {
		set(stack);
	}

	public void setChanged() {
		container.setChanged();
	}

	public boolean mayPlace(ItemStack stack) {
		return true;
	}

	public boolean mayPickup(Player player) {
		return true;
	}

	public boolean allowModification(Player player) {
		return mayPickup(player) && mayPlace(getItem());
	}

	public int getMaxStackSize() {
		return container.getMaxStackSize();
	}

	public int getMaxStackSize(ItemStack stack) {
		return Math.min(getMaxStackSize(), stack.getMaxStackSize());
	}

	public ItemStack remove(int amount) {
		return container.removeItem(slot, amount);
	}

	public void onTake(Player player, ItemStack stack) {
		setChanged();
	}

	public boolean isActive() {
		return true;
	}

	// Puts as much of the stack as fits into this slot; returns what is left.
	public ItemStack safeInsert(ItemStack stack, int amount) {
		if (stack.isEmpty() || !mayPlace(stack)) return stack;
		ItemStack here = getItem();
		int move = Math.min(Math.min(amount, stack.getCount()), getMaxStackSize(stack) - here.getCount());
		if (move <= 0) return stack;
		// Stores through set in this stub, where Minecraft's safeInsert calls setByPlayer, so an
		// override of setByPlayer is not reached from here.
		if (here.isEmpty()) {
			set(stack.split(move));
		} else if (ItemStack.isSameItemSameComponents(here, stack)) {
			stack.shrink(move);
			here.grow(move);
			set(here);
		}
		return stack;
	}
}
