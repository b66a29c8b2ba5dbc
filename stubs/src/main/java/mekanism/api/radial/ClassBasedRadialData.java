// Stand-in for Mekanism: ClassBasedRadialData, radial data over the constants of an enum.
package mekanism.api.radial;

import java.util.List;
import mekanism.api.radial.mode.IRadialMode;
import net.minecraft.resources.ResourceLocation;

public class ClassBasedRadialData<MODE extends Enum<MODE> & IRadialMode> extends RadialData<MODE> {
	private final List<MODE> modes;

	public ClassBasedRadialData(ResourceLocation identifier, Class<MODE> clazz) {
		super(identifier);
		this.modes = List.of(clazz.getEnumConstants());
	}

	@Override
	public List<MODE> getModes() {
		return modes;
	}

	@Override
	public MODE getDefaultMode(List<MODE> modes) {
		return modes.get(0);
	}

	@Override
	public int getNetworkRepresentation(MODE mode) {
		return mode.ordinal();
	}

	@Override
	public MODE fromNetworkRepresentation(int networkRepresentation) {
		return networkRepresentation >= 0 && networkRepresentation < modes.size() ? modes.get(networkRepresentation) : getDefaultMode(modes);
	}
}
