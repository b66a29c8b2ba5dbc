// Stand-in for Mekanism: RadialData, the modes a radial menu offers and how they go over the network.
package mekanism.api.radial;

import java.util.List;
import mekanism.api.radial.mode.IRadialMode;
import net.minecraft.resources.ResourceLocation;

public abstract class RadialData<MODE extends IRadialMode> {
	private final ResourceLocation identifier;

	protected RadialData(ResourceLocation identifier) {
		this.identifier = identifier;
	}

	public abstract List<MODE> getModes();

	public abstract MODE getDefaultMode(List<MODE> modes);

	public abstract int getNetworkRepresentation(MODE mode);

	public abstract MODE fromNetworkRepresentation(int networkRepresentation);
}
