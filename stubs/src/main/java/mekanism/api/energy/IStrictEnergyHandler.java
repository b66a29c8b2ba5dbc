// Stand-in for Mekanism: IStrictEnergyHandler.
package mekanism.api.energy;

public interface IStrictEnergyHandler {
}
