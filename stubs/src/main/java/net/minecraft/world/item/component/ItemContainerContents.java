// Stand-in for Minecraft: ItemContainerContents, the stacks an item carries inside it, in slot order.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
	public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
	/**
	 * Slot indices and list length have no bounds here, unlike Minecraft, which limits container
	 * contents to 256 slots with indices 0 to 255. Here a large index makes fromSlots build a list
	 * that long, and a negative one makes items.set throw.
	 */
	public static final Codec<ItemContainerContents> CODEC = Slot.CODEC.listOf().xmap(ItemContainerContents::fromSlots, ItemContainerContents::asSlots);
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC =
			ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()).map(ItemContainerContents::new, c -> c.items);

	private final List<ItemStack> items;

	private ItemContainerContents(List<ItemStack> items) {
		List<ItemStack> copy = new ArrayList<>();
		for (ItemStack stack : items) copy.add(stack.copy());
		this.items = List.copyOf(copy);
	}

	public static ItemContainerContents fromItems(List<ItemStack> items) {
		int last = items.size();
		while (last > 0 && items.get(last - 1).isEmpty()) last--;
		return last == 0 ? EMPTY : new ItemContainerContents(items.subList(0, last));
	}

	private static ItemContainerContents fromSlots(List<Slot> slots) {
		int size = 0;
		for (Slot slot : slots) size = Math.max(size, slot.index() + 1);
		List<ItemStack> items = new ArrayList<>();
		for (int i = 0; i < size; i++) items.add(ItemStack.EMPTY);
		for (Slot slot : slots) items.set(slot.index(), slot.item());
		return fromItems(items);
	}

	private List<Slot> asSlots() {
		List<Slot> slots = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).isEmpty()) slots.add(new Slot(i, items.get(i)));
		}
		return slots;
	}

	public Iterable<ItemStack> nonEmptyItemsCopy() {
		return items.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy).toList();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
		for (int i = 0; i < items.size(); i++) {
			if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		for (ItemStack stack : items) hash = hash * 31 + stack.getCount() * 31 + ItemStack.hashItemAndComponents(stack);
		return hash;
	}

	private record Slot(int index, ItemStack item) {
		static final Codec<Slot> CODEC = RecordCodecBuilder.create(in -> in.group(
				Codec.INT.fieldOf("slot").forGetter(Slot::index),
				ItemStack.CODEC.fieldOf("item").forGetter(Slot::item)).apply(in, Slot::new));
	}
}
