// Stand-in for Minecraft: LootPoolSingletonContainer, a weighted pool entry with functions and conditions.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Unlike Minecraft's class, entries here have no quality and are never chosen by weight; weight,
 * functions and conditions serve only the JSON output.
 */
public abstract class LootPoolSingletonContainer {
	protected final int weight;
	protected final List<LootItemFunction> functions;
	protected final List<LootItemCondition> conditions;

	protected LootPoolSingletonContainer(int weight, List<LootItemFunction> functions, List<LootItemCondition> conditions) {
		this.weight = weight;
		this.functions = List.copyOf(functions);
		this.conditions = List.copyOf(conditions);
	}

	/** The entry's own fields; weight, functions and conditions are added by {@link #toJson()}. */
	protected abstract JsonObject entryJson();

	public JsonObject toJson() {
		JsonObject json = entryJson();
		if (weight != 1) {
			json.addProperty("weight", weight);
		}
		if (!functions.isEmpty()) {
			JsonArray f = new JsonArray();
			functions.forEach(fn -> f.add(fn.toJson()));
			json.add("functions", f);
		}
		if (!conditions.isEmpty()) {
			JsonArray c = new JsonArray();
			conditions.forEach(cn -> c.add(cn.toJson()));
			json.add("conditions", c);
		}
		return json;
	}

	public abstract static class Builder<T extends Builder<T>> {
		protected int weight = 1;
		protected final List<LootItemFunction> functions = new ArrayList<>();
		protected final List<LootItemCondition> conditions = new ArrayList<>();

		protected abstract T getThis();

		public T setWeight(int weight) {
			this.weight = weight;
			return getThis();
		}

		public T apply(LootItemFunction.Builder function) {
			functions.add(function.build());
			return getThis();
		}

		public T when(LootItemCondition.Builder condition) {
			conditions.add(condition.build());
			return getThis();
		}

		public abstract LootPoolSingletonContainer build();
	}
}
