// Stand-in for Minecraft: ItemEnchantments, enchantment levels held by a stack.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import java.util.Set;
import net.minecraft.core.Holder;

public class ItemEnchantments {
	public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

	private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

	ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) {
		this.levels = levels;
	}

	public int getLevel(Holder<Enchantment> enchantment) {
		return levels.getInt(enchantment);
	}

	public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
		return Object2IntMaps.unmodifiable(levels).object2IntEntrySet();
	}

	public boolean isEmpty() {
		return levels.isEmpty();
	}

	public int size() {
		return levels.size();
	}

	public static class Mutable {
		private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();

		public Mutable(ItemEnchantments enchantments) {
			levels.putAll(enchantments.levels);
		}

		/**
		 * Levels are stored uncapped here, in set and upgrade alike; Minecraft clamps them to at
		 * most 255.
		 */
		public void set(Holder<Enchantment> enchantment, int level) {
			if (level <= 0) levels.removeInt(enchantment);
			else levels.put(enchantment, level);
		}

		public void upgrade(Holder<Enchantment> enchantment, int level) {
			if (level > 0) levels.put(enchantment, Math.max(levels.getInt(enchantment), level));
		}

		public ItemEnchantments toImmutable() {
			return new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(levels));
		}
	}
}
