// Stand-in for Mekanism: Capabilities, Mekanism's capabilities.
package mekanism.common.capabilities;

import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.radiation.capability.IRadiationShielding;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.ItemCapability;

public class Capabilities {
	public static final MultiTypeCapability<IChemicalHandler> CHEMICAL = new MultiTypeCapability<>(rl("chemical_handler"), IChemicalHandler.class);
	public static final MultiTypeCapability<IStrictEnergyHandler> STRICT_ENERGY = new MultiTypeCapability<>(rl("strict_energy_handler"), IStrictEnergyHandler.class);
	public static final ItemCapability<IRadiationShielding, Void> RADIATION_SHIELDING = ItemCapability.createVoid(rl("radiation_shielding"), IRadiationShielding.class);

	private Capabilities() {
	}

	private static ResourceLocation rl(String path) {
		return ResourceLocation.fromNamespaceAndPath("mekanism", path);
	}
}
