// Stand-in for NeoForge: VariantBlockStateBuilder, a blockstate file that maps state variants to models.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VariantBlockStateBuilder {
	private final Block owner;
	private final Map<String, ConfiguredModel[]> models = new LinkedHashMap<>();

	VariantBlockStateBuilder(Block owner) {
		this.owner = owner;
	}

	public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
		return forAllStatesExcept(mapper);
	}

	/** One variant per combination of the other properties; the ignored ones are left out of the key. */
	public VariantBlockStateBuilder forAllStatesExcept(Function<BlockState, ConfiguredModel[]> mapper, Property<?>... ignored) {
		Set<String> skip = Arrays.stream(ignored).map(Property::getName).collect(Collectors.toSet());
		for (BlockState state : owner.getStateDefinition().getPossibleStates()) {
			String key = variantKey(state, skip);
			if (!models.containsKey(key)) {
				models.put(key, mapper.apply(state));
			}
		}
		return this;
	}

	public PartialBlockstate partialState() {
		return new PartialBlockstate();
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	static String variantKey(BlockState state, Set<String> skip) {
		StringJoiner key = new StringJoiner(",");
		for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
			Property property = e.getKey();
			if (!skip.contains(property.getName())) {
				key.add(property.getName() + "=" + property.getName((Comparable) e.getValue()));
			}
		}
		return key.toString();
	}

	/**
	 * NeoForge's builder throws when a possible state of the block has no model; this stub writes
	 * whatever variants were set and never checks that they cover every state.
	 */
	JsonObject toJson() {
		JsonObject variants = new JsonObject();
		models.forEach((key, list) -> variants.add(key, modelsJson(list)));
		JsonObject json = new JsonObject();
		json.add("variants", variants);
		return json;
	}

	static JsonElement modelsJson(ConfiguredModel[] list) {
		if (list.length == 1) {
			return list[0].toJson();
		}
		JsonArray array = new JsonArray();
		for (ConfiguredModel model : list) {
			array.add(model.toJson());
		}
		return array;
	}

	/** The variant that covers every state (no property fixed). */
	public class PartialBlockstate {
		public VariantBlockStateBuilder setModels(ConfiguredModel... models) {
			VariantBlockStateBuilder.this.models.put("", models);
			return VariantBlockStateBuilder.this;
		}
	}
}
