// Stand-in for Mekanism: IEnergyContainer.
package mekanism.api.energy;

public interface IEnergyContainer {
}
