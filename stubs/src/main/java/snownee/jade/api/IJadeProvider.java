// Stand-in for Jade: IJadeProvider, what every Jade provider has (id and order).
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
	ResourceLocation getUid();

	/** Lower runs first. */
	default int getDefaultPriority() {
		return 0;
	}
}
