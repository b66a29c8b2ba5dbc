// Stand-in for Mekanism: IEnergyConversion.
package mekanism.api.energy;

public class IEnergyConversion {
}
