// Stand-in for Minecraft: Inventory, a player's 36 main slots, 4 armour slots and offhand slot.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public static final int INVENTORY_SIZE = 36;
	public static final int SLOT_OFFHAND = 40;

	public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
	public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
	public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
	private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
	public int selected;
	public final Player player;

	public Inventory(Player player) {
		this.player = player;
	}

	public static boolean isHotbarSlot(int slot) {
		return slot >= 0 && slot < 9;
	}

	public ItemStack getSelected() {
		return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
	}

	// Fills matching stacks first, then free slots; what fits is taken out of the stack.
	public boolean add(ItemStack stack) {
		return add(-1, stack);
	}

	/**
	 * Returns true only when the whole stack fit; Minecraft returns true once any of it was taken,
	 * and merges into the selected and offhand slots first.
	 */
	public boolean add(int slot, ItemStack stack) {
		if (stack.isEmpty()) return false;
		if (slot >= 0) {
			if (!items.get(slot).isEmpty()) return false;
			items.set(slot, stack.copyAndClear());
			return true;
		}
		for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
			ItemStack here = items.get(i);
			if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
				int move = Math.min(stack.getCount(), getMaxStackSize(here) - here.getCount());
				if (move > 0) {
					here.grow(move);
					stack.shrink(move);
				}
			}
		}
		for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
			if (items.get(i).isEmpty()) {
				int move = Math.min(stack.getCount(), getMaxStackSize(stack));
				items.set(i, stack.split(move));
			}
		}
		return stack.isEmpty();
	}

	public void placeItemBackInInventory(ItemStack stack) {
		if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
	}

	public boolean contains(ItemStack stack) {
		for (List<ItemStack> list : compartments) {
			for (ItemStack here : list) {
				if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) return true;
			}
		}
		return false;
	}

	/**
	 * Minecraft's Inventory.tick fires no criteria trigger; there the inventory-changed trigger
	 * comes from slot-change listeners on the server player.
	 */
	public void tick() {
		for (NonNullList<ItemStack> list : compartments) {
			for (int i = 0; i < list.size(); i++) {
				ItemStack stack = list.get(i);
				if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, player.level(), player, i, selected == i && list == items);
			}
		}
		// Checked each tick, so a criterion is met the tick the items come to be held.
		if (player instanceof ServerPlayer server) CriteriaTriggers.INVENTORY_CHANGED.trigger(server, this);
	}

	ItemStack getEquipped(EquipmentSlot slot) {
		switch (slot) {
			case MAINHAND: return getSelected();
			case OFFHAND: return offhand.get(0);
			case BODY: return ItemStack.EMPTY;
			default: return armor.get(slot.getIndex());
		}
	}

	void setEquipped(EquipmentSlot slot, ItemStack stack) {
		switch (slot) {
			case MAINHAND:
				if (isHotbarSlot(selected)) items.set(selected, stack);
				break;
			case OFFHAND:
				offhand.set(0, stack);
				break;
			case BODY:
				break;
			default:
				armor.set(slot.getIndex(), stack);
		}
	}

	private NonNullList<ItemStack> compartment(int slot) {
		if (slot < items.size()) return items;
		if (slot < items.size() + armor.size()) return armor;
		return offhand;
	}

	private int offset(int slot) {
		if (slot < items.size()) return slot;
		if (slot < items.size() + armor.size()) return slot - items.size();
		return slot - items.size() - armor.size();
	}

	@Override
	public int getContainerSize() {
		return items.size() + armor.size() + offhand.size();
	}

	@Override
	public boolean isEmpty() {
		for (List<ItemStack> list : compartments) {
			for (ItemStack stack : list) {
				if (!stack.isEmpty()) return false;
			}
		}
		return true;
	}

	@Override
	public ItemStack getItem(int slot) {
		if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
		return compartment(slot).get(offset(slot));
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		if (slot >= 0 && slot < getContainerSize()) compartment(slot).set(offset(slot), stack);
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		ItemStack here = getItem(slot);
		if (here.isEmpty() || amount <= 0) return ItemStack.EMPTY;
		ItemStack taken = here.split(amount);
		if (here.isEmpty()) setItem(slot, ItemStack.EMPTY);
		return taken;
	}

	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		ItemStack here = getItem(slot);
		setItem(slot, ItemStack.EMPTY);
		return here;
	}

	/**
	 * Does nothing here; Minecraft's Inventory counts each change.
	 */
	@Override
	public void setChanged() {
	}

	/**
	 * Only the owner passes here; Minecraft checks distance instead, so another player nearby
	 * passes too.
	 */
	@Override
	public boolean stillValid(Player player) {
		return player == this.player;
	}

	@Override
	public void clearContent() {
		for (NonNullList<ItemStack> list : compartments) {
			for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.EMPTY);
		}
	}

	public ListTag save(ListTag list) {
		for (int i = 0; i < getContainerSize(); i++) {
			ItemStack stack = getItem(i);
			if (stack.isEmpty()) continue;
			int index = i < items.size() ? i : i < items.size() + armor.size() ? 100 + i - items.size() : 150;
			CompoundTag tag = new CompoundTag();
			tag.putByte("Slot", (byte) index);
			list.add(stack.save(player.registryAccess(), tag));
		}
		return list;
	}

	public void load(ListTag list) {
		clearContent();
		for (int i = 0; i < list.size(); i++) {
			CompoundTag tag = list.getCompound(i);
			int index = tag.getByte("Slot") & 255;
			ItemStack stack = ItemStack.parseOptional(player.registryAccess(), tag);
			if (index < items.size()) items.set(index, stack);
			else if (index >= 100 && index < 100 + armor.size()) armor.set(index - 100, stack);
			else if (index == 150) offhand.set(0, stack);
		}
	}
}
