// Stand-in for NeoForge: RegisterClientReloadListenersEvent, where client resource reload listeners are added.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
	private final List<ResourceManagerReloadListener> listeners;

	public RegisterClientReloadListenersEvent(List<ResourceManagerReloadListener> listeners) {
		this.listeners = listeners;
	}

	/**
	 * NeoForge's takes any PreparableReloadListener, not only this narrower type.
	 */
	public void registerReloadListener(ResourceManagerReloadListener listener) {
		listeners.add(listener);
	}
}
