// Stand-in for Minecraft: InventoryChangeTrigger, met when the player's inventory holds the items.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class InventoryChangeTrigger implements CriterionTrigger<InventoryChangeTrigger.TriggerInstance> {
	/** Each listed item must be in the inventory. */
	public record TriggerInstance(List<Item> items) implements CriterionTriggerInstance {
		public static Criterion<TriggerInstance> hasItems(ItemLike... items) {
			List<Item> list = Arrays.stream(items).map(ItemLike::asItem).toList();
			return CriteriaTriggers.INVENTORY_CHANGED.createCriterion(new TriggerInstance(list));
		}

		@Override
		public JsonObject toJson() {
			JsonArray predicates = new JsonArray();
			for (Item item : items) {
				JsonObject predicate = new JsonObject();
				predicate.addProperty("items", BuiltInRegistries.ITEM.getKey(item).toString());
				predicates.add(predicate);
			}
			JsonObject json = new JsonObject();
			json.add("items", predicates);
			return json;
		}
	}
}
