// Stand-in for Mekanism: IMekanismStrictEnergyHandler.
package mekanism.api.energy;

public interface IMekanismStrictEnergyHandler {
}
