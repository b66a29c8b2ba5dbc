// Stand-in for Minecraft: InventoryChangeTrigger, met when the player's inventory holds the items.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class InventoryChangeTrigger implements CriterionTrigger<InventoryChangeTrigger.TriggerInstance> {
	// The loaded advancements with a criterion of this trigger, by each item the criterion names.
	private Map<Item, List<AdvancementHolder>> listeners = Map.of();

	@Override
	public TriggerInstance fromJson(JsonObject conditions) {
		List<Item> items = new ArrayList<>();
		for (JsonElement predicate : conditions.getAsJsonArray("items")) {
			// Each predicate is read here as one item id under "items". Minecraft's item
			// predicates also take tags, lists of items, counts and components, and this stub
			// reads none of those.
			items.add(BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(predicate.getAsJsonObject().get("items").getAsString())).orElseThrow());
		}
		return new TriggerInstance(items);
	}

	/** Takes the criteria of this trigger from a fresh load of the advancements. */
	public void listen(Collection<AdvancementHolder> advancements) {
		Map<Item, List<AdvancementHolder>> byItem = new HashMap<>();
		for (AdvancementHolder holder : advancements) {
			for (Criterion<?> criterion : holder.value().criteria().values()) {
				if (criterion.triggerInstance() instanceof TriggerInstance instance) {
					instance.items().forEach(item -> byItem.computeIfAbsent(item, i -> new ArrayList<>()).add(holder));
				}
			}
		}
		listeners = byItem;
	}

	/** Awards the player each criterion of this trigger that the inventory now meets. */
	public void trigger(ServerPlayer player, Inventory inventory) {
		// Minecraft's trigger takes the one stack that changed and tests only the criteria of
		// players whose advancements listen for it. This stub instead scans every slot against one
		// shared listener map that listen builds.
		for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
			for (AdvancementHolder holder : listeners.getOrDefault(inventory.getItem(slot).getItem(), List.of())) {
				holder.value().criteria().forEach((name, criterion) -> {
					if (criterion.triggerInstance() instanceof TriggerInstance instance
							&& !player.getAdvancements().getOrStartProgress(holder).isCriterionDone(name) && instance.matches(inventory)) {
						player.getAdvancements().award(holder, name);
					}
				});
			}
		}
	}

	/** Each listed item must be in the inventory. */
	public record TriggerInstance(List<Item> items) implements CriterionTriggerInstance {
		public static Criterion<TriggerInstance> hasItems(ItemLike... items) {
			List<Item> list = Arrays.stream(items).map(ItemLike::asItem).toList();
			return CriteriaTriggers.INVENTORY_CHANGED.createCriterion(new TriggerInstance(list));
		}

		public boolean matches(Inventory inventory) {
			return items.stream().allMatch(item -> IntStream.range(0, inventory.getContainerSize()).anyMatch(slot -> inventory.getItem(slot).is(item)));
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
