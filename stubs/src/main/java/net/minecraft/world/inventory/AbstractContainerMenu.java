// Stand-in for Minecraft: AbstractContainerMenu, an open menu: its slots, synced data and the stack on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
	public final NonNullList<Slot> slots = NonNullList.create();
	public final int containerId;
	private final MenuType<?> menuType;
	private final List<ContainerData> dataSlots = new ArrayList<>();
	private ItemStack carried = ItemStack.EMPTY;
	// What the client's copy was last sent.
	private final List<ItemStack> remoteSlots = new ArrayList<>();
	private final IntList remoteData = new IntArrayList();
	private ItemStack remoteCarried = ItemStack.EMPTY;
	@Nullable
	private ContainerSynchronizer synchronizer;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	public MenuType<?> getType() {
		if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
		return menuType;
	}

	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		slots.add(slot);
		return slot;
	}

	protected void addDataSlots(ContainerData data) {
		dataSlots.add(data);
	}

	public Slot getSlot(int index) {
		return slots.get(index);
	}

	public ItemStack getCarried() {
		return carried;
	}

	public void setCarried(ItemStack carried) {
		this.carried = carried;
	}

	protected static void checkContainerDataCount(ContainerData data, int count) {
		if (data.getCount() < count) {
			throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + count);
		}
	}

	protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
		return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
				&& player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
	}

	public abstract ItemStack quickMoveStack(Player player, int index);

	public abstract boolean stillValid(Player player);

	public boolean clickMenuButton(Player player, int id) {
		return false;
	}

	// Set on the server's menu when a client opens its copy; everything is sent to it at once.
	public void setSynchronizer(ContainerSynchronizer synchronizer) {
		this.synchronizer = synchronizer;
		broadcastChanges();
	}

	// Sends each slot, data value and the carried stack that changed since last sent to the client's copy.
	public void broadcastChanges() {
		if (synchronizer == null) return;
		for (int i = 0; i < slots.size(); i++) {
			ItemStack stack = slots.get(i).getItem();
			if (i == remoteSlots.size()) remoteSlots.add(null);
			if (remoteSlots.get(i) == null || !ItemStack.matches(remoteSlots.get(i), stack)) {
				remoteSlots.set(i, stack.copy());
				synchronizer.sendSlotChange(this, i, stack.copy());
			}
		}
		int id = 0;
		for (ContainerData data : dataSlots) {
			for (int i = 0; i < data.getCount(); i++, id++) {
				int value = data.get(i);
				if (id == remoteData.size() || remoteData.getInt(id) != value) {
					if (id == remoteData.size()) remoteData.add(value);
					else remoteData.set(id, value);
					synchronizer.sendDataChange(this, id, value);
				}
			}
		}
		if (!ItemStack.matches(remoteCarried, carried)) {
			remoteCarried = carried.copy();
			synchronizer.sendCarriedChange(this, carried.copy());
		}
	}

	// The client's copy takes a data value the server sent; ids run on across the data added.
	public void setData(int id, int value) {
		for (ContainerData data : dataSlots) {
			if (id < data.getCount()) {
				data.set(id, value);
				return;
			}
			id -= data.getCount();
		}
	}

	/**
	 * The carried stack always goes back to the inventory here; Minecraft does so only for a
	 * server player, and drops it instead if the player is dead or has left.
	 */
	public void removed(Player player) {
		if (!carried.isEmpty()) {
			player.getInventory().placeItemBackInInventory(carried);
			carried = ItemStack.EMPTY;
		}
	}

	// A click on a slot (slotId -999 is outside the window): button 0 is the left and 1 the right mouse
	// button; for SWAP it is the hotbar slot (40 for the offhand).
	public void clicked(int slotId, int button, ClickType type, Player player) {
		// Drag clicks (QUICK_CRAFT) are ignored here; Minecraft's menu spreads the carried stack
		// over the dragged slots.
		if (type == ClickType.PICKUP && (button == 0 || button == 1)) {
			ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
			if (slotId == -999) {
				if (!carried.isEmpty()) player.drop(action == ClickAction.PRIMARY ? carried.copyAndClear() : carried.split(1), true);
				if (carried.isEmpty()) carried = ItemStack.EMPTY;
				return;
			}
			if (slotId < 0 || slotId >= slots.size()) return;
			Slot slot = slots.get(slotId);
			ItemStack here = slot.getItem();
			// Only the slot's item may take over the click here; Minecraft first asks the carried
			// item, which is how a bundle picks up from a slot.
			if (!here.isEmpty() && here.getItem().overrideOtherStackedOnMe(here, carried, slot, action, player, carriedAccess())) {
				return;
			}
			if (here.isEmpty()) {
				if (!carried.isEmpty() && slot.mayPlace(carried)) {
					int amount = action == ClickAction.PRIMARY ? carried.getCount() : 1;
					carried = slot.safeInsert(carried, amount);
				}
			} else if (slot.mayPickup(player)) {
				if (carried.isEmpty()) {
					int amount = action == ClickAction.PRIMARY ? here.getCount() : (here.getCount() + 1) / 2;
					carried = slot.remove(amount);
					slot.onTake(player, carried);
				} else if (slot.mayPlace(carried)) {
					if (ItemStack.isSameItemSameComponents(here, carried)) {
						int amount = action == ClickAction.PRIMARY ? carried.getCount() : 1;
						carried = slot.safeInsert(carried, amount);
					} else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
						slot.set(carried);
						carried = here;
						slot.onTake(player, carried);
					}
				} else if (ItemStack.isSameItemSameComponents(here, carried)) {
					int amount = Math.min(here.getCount(), carried.getMaxStackSize() - carried.getCount());
					if (amount > 0) {
						carried.grow(slot.remove(amount).getCount());
						slot.onTake(player, carried);
					}
				}
			}
			if (carried.isEmpty()) carried = ItemStack.EMPTY;
			slot.setChanged();
		} else if (type == ClickType.QUICK_MOVE && slotId >= 0 && slotId < slots.size()) {
			Slot slot = slots.get(slotId);
			if (!slot.mayPickup(player)) return;
			ItemStack moved = quickMoveStack(player, slotId);
			while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
				moved = quickMoveStack(player, slotId);
			}
		} else if (type == ClickType.SWAP && slotId >= 0 && slotId < slots.size()) {
			Slot slot = slots.get(slotId);
			Inventory inventory = player.getInventory();
			ItemStack fromInventory = inventory.getItem(button);
			ItemStack here = slot.getItem();
			if (!fromInventory.isEmpty() && !slot.mayPlace(fromInventory)) return;
			if (!here.isEmpty() && !slot.mayPickup(player)) return;
			inventory.setItem(button, here);
			slot.set(fromInventory);
			if (!here.isEmpty()) slot.onTake(player, here);
		} else if (type == ClickType.CLONE && player.getAbilities().instabuild && carried.isEmpty() && slotId >= 0 && slotId < slots.size()) {
			ItemStack here = slots.get(slotId).getItem();
			if (!here.isEmpty()) carried = here.copyWithCount(here.getMaxStackSize());
		} else if (type == ClickType.THROW && carried.isEmpty() && slotId >= 0 && slotId < slots.size()) {
			Slot slot = slots.get(slotId);
			if (slot.hasItem() && slot.mayPickup(player)) {
				ItemStack thrown = slot.remove(button == 0 ? 1 : slot.getItem().getCount());
				slot.onTake(player, thrown);
				player.drop(thrown, true);
			}
		} else if (type == ClickType.PICKUP_ALL && slotId >= 0 && !carried.isEmpty()) {
			// One forward pass here; Minecraft makes two, leaving full stacks to the second, walks
			// backwards for button 1, and checks canTakeItemForPickAll.
			for (Slot slot : slots) {
				if (carried.getCount() >= carried.getMaxStackSize()) break;
				ItemStack here = slot.getItem();
				if (!here.isEmpty() && slot.mayPickup(player) && ItemStack.isSameItemSameComponents(here, carried)) {
					int amount = Math.min(here.getCount(), carried.getMaxStackSize() - carried.getCount());
					carried.grow(slot.remove(amount).getCount());
					slot.onTake(player, carried);
				}
			}
		}
	}

	private SlotAccess carriedAccess() {
		return new SlotAccess() {
			@Override
			public ItemStack get() {
				return carried;
			}

			@Override
			public boolean set(ItemStack stack) {
				carried = stack;
				return true;
			}
		};
	}

	// Merges the stack into slots [start, end): first onto matching stacks, then into empty slots.
	protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		if (stack.isStackable()) {
			for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
				Slot slot = slots.get(i);
				ItemStack here = slot.getItem();
				if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
					int max = slot.getMaxStackSize(here);
					int total = here.getCount() + stack.getCount();
					if (total <= max) {
						stack.setCount(0);
						here.setCount(total);
						slot.setChanged();
						moved = true;
					} else if (here.getCount() < max) {
						stack.shrink(max - here.getCount());
						here.setCount(max);
						slot.setChanged();
						moved = true;
					}
				}
			}
		}
		if (!stack.isEmpty()) {
			for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
				Slot slot = slots.get(i);
				if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
					int max = slot.getMaxStackSize(stack);
					slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
					slot.setChanged();
					moved = true;
					break;
				}
			}
		}
		return moved;
	}
}
