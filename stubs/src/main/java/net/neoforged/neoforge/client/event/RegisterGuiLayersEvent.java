// Stand-in for NeoForge: RegisterGuiLayersEvent, adds HUD layers in draw order.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
	private final Map<ResourceLocation, LayeredDraw.Layer> layers;

	// An insertion-ordered map: later entries draw on top.
	public RegisterGuiLayersEvent(Map<ResourceLocation, LayeredDraw.Layer> layers) {
		this.layers = layers;
	}

	public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
		if (layers.putIfAbsent(id, layer) != null) {
			throw new IllegalStateException("GUI layer already registered: " + id);
		}
	}
}
