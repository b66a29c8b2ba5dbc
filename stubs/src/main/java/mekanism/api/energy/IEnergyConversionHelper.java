// Stand-in for Mekanism: IEnergyConversionHelper, the conversions Mekanism knows.
package mekanism.api.energy;

import mekanism.common.config.MekanismConfig;

public interface IEnergyConversionHelper {
	IEnergyConversionHelper INSTANCE = () -> () -> MekanismConfig.general.forgeConversionRate.get();

	/** Forge Energy (FE) to and from joules. */
	IEnergyConversion feConversion();
}
