// Stand-in for Minecraft: LootItem, a pool entry that drops one item.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * This stub only records the item and writes it as an item entry; Minecraft's LootItem also
 * produces the stack when its pool rolls.
 */
public class LootItem extends LootPoolSingletonContainer {
	private final Item item;

	LootItem(Item item, int weight, List<LootItemFunction> functions, List<LootItemCondition> conditions) {
		super(weight, functions, conditions);
		this.item = item;
	}

	public static LootPoolSingletonContainer.Builder<?> lootTableItem(ItemLike item) {
		return new ItemBuilder(item.asItem());
	}

	@Override
	protected JsonObject entryJson() {
		JsonObject json = new JsonObject();
		json.addProperty("type", "minecraft:item");
		json.addProperty("name", BuiltInRegistries.ITEM.getKey(item).toString());
		return json;
	}

	private static final class ItemBuilder extends LootPoolSingletonContainer.Builder<ItemBuilder> {
		private final Item item;

		ItemBuilder(Item item) {
			this.item = item;
		}

		@Override
		protected ItemBuilder getThis() {
			return this;
		}

		@Override
		public LootPoolSingletonContainer build() {
			return new LootItem(item, weight, functions, conditions);
		}
	}
}
