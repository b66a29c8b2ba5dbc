// Stand-in for NeoForge: IEnergyStorage, an FE buffer that accepts and gives energy.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
	/** Returns the amount accepted (or that would be accepted when simulating). */
	int receiveEnergy(int toReceive, boolean simulate);

	/** Returns the amount given (or that would be given when simulating). */
	int extractEnergy(int toExtract, boolean simulate);

	int getEnergyStored();

	int getMaxEnergyStored();

	boolean canExtract();

	boolean canReceive();
}
