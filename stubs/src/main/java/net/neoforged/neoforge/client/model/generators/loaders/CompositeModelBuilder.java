// Stand-in for NeoForge: CompositeModelBuilder, a model made of named child models.
package net.neoforged.neoforge.client.model.generators.loaders;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.generators.CustomLoaderBuilder;
import net.neoforged.neoforge.client.model.generators.ModelBuilder;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class CompositeModelBuilder<T extends ModelBuilder<T>> extends CustomLoaderBuilder<T> {
	private final Map<String, T> children = new LinkedHashMap<>();

	protected CompositeModelBuilder(T parent, ExistingFileHelper existingFileHelper) {
		super(ResourceLocation.fromNamespaceAndPath("neoforge", "composite"), parent, existingFileHelper);
	}

	public static <T extends ModelBuilder<T>> CompositeModelBuilder<T> begin(T parent, ExistingFileHelper existingFileHelper) {
		return new CompositeModelBuilder<>(parent, existingFileHelper);
	}

	/**
	 * This stub stores a null name or child as given, whereas NeoForge's builder rejects either.
	 */
	public CompositeModelBuilder<T> child(String name, T modelBuilder) {
		children.put(name, modelBuilder);
		return this;
	}

	@Override
	public JsonObject toJson(JsonObject json) {
		super.toJson(json);
		JsonObject c = new JsonObject();
		children.forEach((name, child) -> c.add(name, child.toJson()));
		json.add("children", c);
		return json;
	}
}
