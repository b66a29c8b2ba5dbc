// Stand-in for Mekanism: IStrictEnergyHandler, energy containers in joules.
package mekanism.api.energy;

import mekanism.api.Action;

public interface IStrictEnergyHandler {
	int getEnergyContainerCount();

	long getEnergy(int container);

	void setEnergy(int container, long energy);

	long getMaxEnergy(int container);

	long getNeededEnergy(int container);

	/** Returns the amount that was not inserted. */
	long insertEnergy(int container, long amount, Action action);

	/** Returns the amount extracted. */
	long extractEnergy(int container, long amount, Action action);

	/** Spreads the amount over the containers; returns what none of them took. */
	default long insertEnergy(long amount, Action action) {
		long left = amount;
		for (int i = 0; i < getEnergyContainerCount() && left > 0; i++) {
			left = insertEnergy(i, left, action);
		}
		return left;
	}

	/** Draws from the containers in turn; returns the total drawn. */
	default long extractEnergy(long amount, Action action) {
		long taken = 0;
		for (int i = 0; i < getEnergyContainerCount() && taken < amount; i++) {
			taken += extractEnergy(i, amount - taken, action);
		}
		return taken;
	}
}
