// Stand-in for Jade: JadeIds, the ids of Jade's own providers.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public final class JadeIds {
	public static final ResourceLocation UNIVERSAL_ENERGY_STORAGE = ResourceLocation.fromNamespaceAndPath("jade", "energy_storage");
	public static final ResourceLocation UNIVERSAL_FLUID_STORAGE = ResourceLocation.fromNamespaceAndPath("jade", "fluid_storage");

	private JadeIds() {
	}
}
