// Stand-in for NeoForge: ItemModelBuilder, a generated item model with its predicate overrides.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public class ItemModelBuilder extends ModelBuilder<ItemModelBuilder> {
	protected final List<OverrideBuilder> overrides = new ArrayList<>();

	public ItemModelBuilder(ResourceLocation outputLocation, ExistingFileHelper existingFileHelper) {
		super(outputLocation, existingFileHelper);
	}

	public OverrideBuilder override() {
		OverrideBuilder override = new OverrideBuilder();
		overrides.add(override);
		return override;
	}

	@Override
	public JsonObject toJson() {
		JsonObject json = super.toJson();
		if (!overrides.isEmpty()) {
			JsonArray list = new JsonArray();
			overrides.forEach(o -> list.add(o.toJson()));
			json.add("overrides", list);
		}
		return json;
	}

	public class OverrideBuilder {
		@Nullable
		private ModelFile model;
		private final Map<ResourceLocation, Float> predicates = new LinkedHashMap<>();

		public OverrideBuilder model(ModelFile model) {
			// This stub only stores the model, while NeoForge also calls assertExistence on it,
			// which throws when the helper does not know the file.
			this.model = model;
			return this;
		}

		public OverrideBuilder predicate(ResourceLocation key, float value) {
			predicates.put(key, value);
			return this;
		}

		public ItemModelBuilder end() {
			return ItemModelBuilder.this;
		}

		JsonObject toJson() {
			JsonObject json = new JsonObject();
			JsonObject p = new JsonObject();
			predicates.forEach((k, v) -> p.addProperty(k.toString(), v));
			json.add("predicate", p);
			if (model != null) {
				json.addProperty("model", model.getLocation().toString());
			}
			return json;
		}
	}
}
