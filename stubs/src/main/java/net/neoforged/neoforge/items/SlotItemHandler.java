// Stand-in for NeoForge: SlotItemHandler, a menu slot backed by one slot of an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
	/** The slot reads and writes through the handler, never through this container. */
	private static final Container EMPTY_INVENTORY = new Container() {
		@Override
		public int getContainerSize() {
			return 0;
		}

		@Override
		public boolean isEmpty() {
			return true;
		}

		@Override
		public ItemStack getItem(int slot) {
			return ItemStack.EMPTY;
		}

		@Override
		public ItemStack removeItem(int slot, int amount) {
			return ItemStack.EMPTY;
		}

		@Override
		public ItemStack removeItemNoUpdate(int slot) {
			return ItemStack.EMPTY;
		}

		@Override
		public void setItem(int slot, ItemStack stack) {
		}

		@Override
		public void setChanged() {
		}

		@Override
		public boolean stillValid(Player player) {
			return true;
		}

		@Override
		public void clearContent() {
		}
	};

	private final IItemHandler itemHandler;
	private final int index;

	public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
		super(EMPTY_INVENTORY, index, xPosition, yPosition);
		this.itemHandler = itemHandler;
		this.index = index;
	}

	public IItemHandler getItemHandler() {
		return itemHandler;
	}

	@Override
	public boolean mayPlace(ItemStack stack) {
		return !stack.isEmpty() && itemHandler.isItemValid(index, stack);
	}

	@Override
	public ItemStack getItem() {
		return itemHandler.getStackInSlot(index);
	}

	@Override
	public void set(ItemStack stack) {
		// A handler that is not IItemHandlerModifiable gets an UnsupportedOperationException here,
		// while NeoForge's SlotItemHandler casts it directly and so fails with a
		// ClassCastException.
		if (!(itemHandler instanceof IItemHandlerModifiable modifiable))
			throw new UnsupportedOperationException("Slot " + index + " of " + itemHandler + " can't be set directly");
		modifiable.setStackInSlot(index, stack);
		setChanged();
	}

	@Override
	public void setChanged() {
	}

	@Override
	public int getMaxStackSize() {
		return itemHandler.getSlotLimit(index);
	}

	/** How many of this item the slot could hold, found by simulating an insert of a full stack into the empty slot. */
	@Override
	public int getMaxStackSize(ItemStack stack) {
		ItemStack max = stack.copyWithCount(stack.getMaxStackSize());
		ItemStack current = itemHandler.getStackInSlot(index);
		if (current.isEmpty() || !(itemHandler instanceof IItemHandlerModifiable modifiable)) {
			ItemStack left = itemHandler.insertItem(index, max, true);
			return max.getCount() - left.getCount() + (current.isEmpty() ? 0 : current.getCount());
		}
		modifiable.setStackInSlot(index, ItemStack.EMPTY);
		ItemStack left = itemHandler.insertItem(index, max, true);
		modifiable.setStackInSlot(index, current);
		return max.getCount() - left.getCount();
	}

	@Override
	public boolean mayPickup(Player player) {
		return !itemHandler.extractItem(index, 1, true).isEmpty();
	}

	@Override
	public ItemStack remove(int amount) {
		return itemHandler.extractItem(index, amount, false);
	}
}
