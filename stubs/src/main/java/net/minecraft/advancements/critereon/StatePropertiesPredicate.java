// Stand-in for Minecraft: StatePropertiesPredicate, required block-state property values.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.properties.Property;

public record StatePropertiesPredicate(Map<String, String> properties) {
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		properties.forEach(json::addProperty);
		return json;
	}

	public static class Builder {
		private final Map<String, String> properties = new LinkedHashMap<>();

		public static Builder properties() {
			return new Builder();
		}

		public <T extends Comparable<T> & StringRepresentable> Builder hasProperty(Property<T> property, T value) {
			properties.put(property.getName(), value.getSerializedName());
			return this;
		}

		/**
		 * Minecraft's build wraps the predicate in an Optional, but here it is returned bare.
		 */
		public StatePropertiesPredicate build() {
			return new StatePropertiesPredicate(Map.copyOf(properties));
		}
	}
}
