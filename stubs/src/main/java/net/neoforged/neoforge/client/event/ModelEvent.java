// Stand-in for NeoForge: ModelEvent, model loading events.
package net.neoforged.neoforge.client.event;

import java.util.Set;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;

public abstract class ModelEvent extends Event {
	// Names extra models to load and bake besides those that block states and items name.
	public static class RegisterAdditional extends ModelEvent {
		private final Set<ModelResourceLocation> models;

		public RegisterAdditional(Set<ModelResourceLocation> models) {
			this.models = models;
		}

		public void register(ModelResourceLocation model) {
			models.add(model);
		}
	}
}
