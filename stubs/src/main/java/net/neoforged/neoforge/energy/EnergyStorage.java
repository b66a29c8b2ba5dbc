// Stand-in for NeoForge: EnergyStorage.
package net.neoforged.neoforge.energy;

public class EnergyStorage {
}
