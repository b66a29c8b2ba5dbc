// Stand-in for Mekanism: IEnergyConversionHelper.
package mekanism.api.energy;

public class IEnergyConversionHelper {
}
