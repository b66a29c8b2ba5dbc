// Stand-in for NeoForge: MultiPartBlockStateBuilder, a blockstate file of parts applied under conditions.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class MultiPartBlockStateBuilder {
	private final Block owner;
	private final List<PartBuilder> parts = new ArrayList<>();

	MultiPartBlockStateBuilder(Block owner) {
		this.owner = owner;
	}

	public ConfiguredModel.Builder<PartBuilder> part() {
		return new ConfiguredModel.Builder<>(PartBuilder::new);
	}

	JsonObject toJson() {
		JsonArray list = new JsonArray();
		for (PartBuilder part : parts) {
			JsonObject p = new JsonObject();
			p.add("apply", VariantBlockStateBuilder.modelsJson(part.models));
			if (!part.conditions.isEmpty()) {
				JsonObject when = new JsonObject();
				part.conditions.forEach((name, values) -> when.addProperty(name, String.join("|", values)));
				p.add("when", when);
			}
			list.add(p);
		}
		JsonObject json = new JsonObject();
		json.add("multipart", list);
		return json;
	}

	public class PartBuilder {
		private final ConfiguredModel[] models;
		private final Map<String, List<String>> conditions = new LinkedHashMap<>();

		PartBuilder(ConfiguredModel[] models) {
			this.models = models;
		}

		@SafeVarargs
		public final <T extends Comparable<T>> PartBuilder condition(Property<T> property, T... values) {
			List<String> names = new ArrayList<>();
			for (T value : values) {
				names.add(property.getName(value));
			}
			return condition(property.getName(), names.toArray(String[]::new));
		}

		/**
		 * A repeated property throws here as in NeoForge, but unlike NeoForge this stub does not
		 * reject a property that the owner block lacks.
		 */
		PartBuilder condition(String property, String... values) {
			if (conditions.containsKey(property)) {
				throw new IllegalStateException("Condition on " + property + " set twice");
			}
			conditions.put(property, List.of(values));
			return this;
		}

		public MultiPartBlockStateBuilder end() {
			parts.add(this);
			return MultiPartBlockStateBuilder.this;
		}
	}
}
