// Stand-in for NeoForge: NeoForge, holds the game event bus (a real net.neoforged.bus bus).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class NeoForge {
	public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

	static {
		ServerLifecycleHooks.listen(EVENT_BUS);
	}
}
