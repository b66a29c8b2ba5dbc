// Stand-in for NeoForge: AddReloadListenerEvent, posted on the game bus so mods add listeners that (re)load server data.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddReloadListenerEvent extends Event {
	private final RegistryAccess registryAccess;
	private final List<PreparableReloadListener> listeners = new ArrayList<>();

	public AddReloadListenerEvent(RegistryAccess registryAccess) {
		this.registryAccess = registryAccess;
	}

	public void addListener(PreparableReloadListener listener) {
		listeners.add(listener);
	}

	/** The listeners added, in order, for whoever runs the reload. */
	public List<PreparableReloadListener> getListeners() {
		return Collections.unmodifiableList(listeners);
	}
}
