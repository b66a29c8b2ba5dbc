package com.galtafen.mod.fabrication;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/**
 * ItemStack-deduplicating key. ItemStack's own equals()/hashCode() is reference-based, which is useless
 * as a map key; this normalizes to count-1 and compares by Item + data components instead.
 */
public final class StackKey {
    /**
     * Always a count-1 copy, so stacks that differ only in size share one key. The hash is cached
     * here, so callers must not change the stack returned by stack().
     */
    private final ItemStack stack;
    private final int hash;

    public StackKey(ItemStack stack) {
        this.stack = stack.copyWithCount(1);
        this.hash = ItemStack.hashItemAndComponents(this.stack);
    }

    public ItemStack stack() {
        return stack;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StackKey key && ItemStack.isSameItemSameComponents(stack, key.stack);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    /** Serializes a map keyed by StackKey down to a flat tag list of item/count entries. */
    public static ListTag save(Map<StackKey, Long> map, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        map.forEach((key, count) -> {
            CompoundTag tag = new CompoundTag();
            tag.put("item", key.stack.save(registries));
            tag.putLong("count", count);
            list.add(tag);
        });
        return list;
    }

    public static Map<StackKey, Long> load(ListTag list, HolderLookup.Provider registries) {
        // A LinkedHashMap keeps the entries in saved-list order.
        Map<StackKey, Long> map = new LinkedHashMap<>();
        for (Tag tag : list) {
            CompoundTag entry = (CompoundTag) tag;
            // Entries whose item fails to parse are dropped, and entries that parse to the same
            // key have their counts summed. A list entry that is not a compound throws
            // ClassCastException.
            ItemStack.parse(registries, entry.getCompound("item"))
                    .ifPresent(stack -> map.merge(new StackKey(stack), entry.getLong("count"), Long::sum));
        }
        return map;
    }
}
