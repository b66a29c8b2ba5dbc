// Stand-in for Mekanism: ForgeEnergyIntegration, a strict (joule) energy handler seen as Forge Energy.
package mekanism.common.integration.energy.forgeenergy;

import mekanism.api.Action;
import mekanism.api.energy.IEnergyConversion;
import mekanism.api.energy.IEnergyConversionHelper;
import mekanism.api.energy.IStrictEnergyHandler;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class ForgeEnergyIntegration implements IEnergyStorage {
	private final IStrictEnergyHandler handler;

	public ForgeEnergyIntegration(IStrictEnergyHandler handler) {
		this.handler = handler;
	}

	private static IEnergyConversion fe() {
		return IEnergyConversionHelper.INSTANCE.feConversion();
	}

	@Override
	public int receiveEnergy(int maxReceive, boolean simulate) {
		if (maxReceive <= 0) {
			return 0;
		}
		long joules = fe().convertFrom(maxReceive);
		long left = handler.insertEnergy(joules, simulate ? Action.SIMULATE : Action.EXECUTE);
		return fe().convertToAsInt(joules - left);
	}

	@Override
	public int extractEnergy(int maxExtract, boolean simulate) {
		if (maxExtract <= 0) {
			return 0;
		}
		long taken = handler.extractEnergy(fe().convertFrom(maxExtract), simulate ? Action.SIMULATE : Action.EXECUTE);
		return fe().convertToAsInt(taken);
	}

	@Override
	public int getEnergyStored() {
		long total = 0;
		for (int i = 0; i < handler.getEnergyContainerCount(); i++) {
			total += handler.getEnergy(i);
		}
		return fe().convertToAsInt(total);
	}

	@Override
	public int getMaxEnergyStored() {
		long total = 0;
		for (int i = 0; i < handler.getEnergyContainerCount(); i++) {
			total += handler.getMaxEnergy(i);
		}
		return fe().convertToAsInt(total);
	}

	@Override
	public boolean canExtract() {
		// Always true in this stub; Mekanism answers by simulating a small extraction from the
		// handler.
		return true;
	}

	@Override
	public boolean canReceive() {
		// Always true here; Mekanism answers by simulating a small insertion into the handler.
		return true;
	}
}
