// Stand-in for NeoForge: RegisterTicketControllersEvent, posted on the mod bus so mods register their ticket controllers.
package net.neoforged.neoforge.common.world.chunk;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterTicketControllersEvent extends Event {
	private final Set<ResourceLocation> ids = new HashSet<>();

	public void register(TicketController controller) {
		if (!ids.add(controller.id()))
			throw new IllegalStateException("Duplicate ticket controller " + controller.id());
		controller.registered = true;
	}
}
