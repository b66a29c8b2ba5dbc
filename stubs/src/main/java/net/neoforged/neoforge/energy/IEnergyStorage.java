// Stand-in for NeoForge: IEnergyStorage.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
}
