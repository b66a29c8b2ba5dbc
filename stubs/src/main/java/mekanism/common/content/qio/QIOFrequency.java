// Stand-in for Mekanism: QIOFrequency, a QIO network's item store (stored counts per item variant).
package mekanism.common.content.qio;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongMaps;
import java.util.LinkedHashMap;
import java.util.Map;
import mekanism.api.Action;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.lib.inventory.HashedItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class QIOFrequency extends Frequency {
	private final Object2LongMap<HashedItem> stored = new Object2LongLinkedOpenHashMap<>();
	private final Map<Item, Object2LongMap<HashedItem>> byItem = new LinkedHashMap<>();
	private long totalCount;
	// Stand-in for the drives in the network's drive arrays: their summed item capacity.
	private long totalCountCapacity;

	public QIOFrequency(FrequencyType<QIOFrequency> type, Frequency.FrequencyIdentity identity) {
		super(type, (String) identity.key(), identity.securityMode(), identity.ownerUUID());
	}

	public long getTotalItemCount() {
		return totalCount;
	}

	public long getTotalItemCountCapacity() {
		return totalCountCapacity;
	}

	public void setTotalItemCountCapacity(long capacity) {
		this.totalCountCapacity = Math.max(0, capacity);
	}

	/** Stored count of exactly this variant (item and components). */
	public long getStored(ItemStack stack) {
		return stack.isEmpty() ? 0 : stored.getLong(HashedItem.raw(stack));
	}

	/** Every stored variant of the item with its count. */
	public Object2LongMap<HashedItem> getStacksByItem(Item item) {
		Object2LongMap<HashedItem> variants = byItem.get(item);
		return variants == null ? Object2LongMaps.emptyMap() : Object2LongMaps.unmodifiable(variants);
	}

	/** Inserts up to amount of the stack's variant, limited by free capacity; returns the amount inserted. */
	public long massInsert(ItemStack stack, long amount, Action action) {
		if (stack.isEmpty() || amount <= 0) {
			return 0;
		}
		long inserted = Math.min(amount, Math.max(0, totalCountCapacity - totalCount));
		if (inserted > 0 && action.execute()) {
			change(HashedItem.create(stack), inserted);
		}
		return inserted;
	}

	/** Extracts up to amount of the stack's variant; returns the amount extracted. */
	public long massExtract(ItemStack stack, long amount, Action action) {
		if (stack.isEmpty() || amount <= 0) {
			return 0;
		}
		HashedItem key = HashedItem.raw(stack);
		long extracted = Math.min(amount, stored.getLong(key));
		if (extracted > 0 && action.execute()) {
			change(key, -extracted);
		}
		return extracted;
	}

	private void change(HashedItem key, long delta) {
		long count = stored.getLong(key) + delta;
		Item item = key.getItem();
		if (count <= 0) {
			stored.removeLong(key);
			Object2LongMap<HashedItem> variants = byItem.get(item);
			if (variants != null) {
				variants.removeLong(key);
				if (variants.isEmpty()) {
					byItem.remove(item);
				}
			}
		} else {
			stored.put(key, count);
			byItem.computeIfAbsent(item, i -> new Object2LongLinkedOpenHashMap<>()).put(key, count);
		}
		totalCount += delta;
	}

}
