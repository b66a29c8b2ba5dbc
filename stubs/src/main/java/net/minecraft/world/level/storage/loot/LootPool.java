// Stand-in for Minecraft: LootPool, rolls over weighted entries under conditions.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/**
 * This stub only builds and serialises a pool: it cannot roll, has no bonus rolls or pool-wide
 * functions, and accepts only single-item entries, whereas Minecraft's LootPool supports all of
 * these.
 */
public class LootPool {
	private final NumberProvider rolls;
	private final List<LootPoolSingletonContainer> entries;
	private final List<LootItemCondition> conditions;

	public LootPool(NumberProvider rolls, List<LootPoolSingletonContainer> entries, List<LootItemCondition> conditions) {
		this.rolls = rolls;
		this.entries = List.copyOf(entries);
		this.conditions = List.copyOf(conditions);
	}

	public static Builder lootPool() {
		return new Builder();
	}

	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.add("rolls", rolls.toJson());
		JsonArray entriesJson = new JsonArray();
		entries.forEach(e -> entriesJson.add(e.toJson()));
		json.add("entries", entriesJson);
		if (!conditions.isEmpty()) {
			JsonArray conditionsJson = new JsonArray();
			conditions.forEach(c -> conditionsJson.add(c.toJson()));
			json.add("conditions", conditionsJson);
		}
		return json;
	}

	public static class Builder {
		private NumberProvider rolls = ConstantValue.exactly(1.0F);
		private final List<LootPoolSingletonContainer> entries = new ArrayList<>();
		private final List<LootItemCondition> conditions = new ArrayList<>();

		public Builder setRolls(NumberProvider rolls) {
			this.rolls = rolls;
			return this;
		}

		public Builder add(LootPoolSingletonContainer.Builder<?> entry) {
			entries.add(entry.build());
			return this;
		}

		public Builder when(LootItemCondition.Builder condition) {
			conditions.add(condition.build());
			return this;
		}

		public LootPool build() {
			return new LootPool(rolls, entries, conditions);
		}
	}
}
