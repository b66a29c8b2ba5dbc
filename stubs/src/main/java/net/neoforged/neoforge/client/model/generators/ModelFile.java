// Stand-in for NeoForge: ModelFile, a reference to a model by its location.
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ModelFile {
	protected final ResourceLocation location;

	protected ModelFile(ResourceLocation location) {
		this.location = location;
	}

	public ResourceLocation getLocation() {
		return location;
	}

	public static class UncheckedModelFile extends ModelFile {
		public UncheckedModelFile(String location) {
			this(ResourceLocation.parse(location));
		}

		public UncheckedModelFile(ResourceLocation location) {
			super(location);
		}
	}

	/** A hand-made model; the helper accepts it whether or not it is shipped here. */
	public static class ExistingModelFile extends ModelFile {
		public ExistingModelFile(ResourceLocation location, ExistingFileHelper existingHelper) {
			super(location);
		}
	}
}
