// Stand-in for Mekanism: IMekanismStrictEnergyHandler, a strict energy handler built from IEnergyContainers.
package mekanism.api.energy;

import java.util.List;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IMekanismStrictEnergyHandler extends IStrictEnergyHandler, IContentsListener {
	List<IEnergyContainer> getEnergyContainers(@Nullable Direction side);

	@Nullable
	private IEnergyContainer container(int index) {
		// This always asks with a null side, so every side sees the same containers; Mekanism's
		// own handler also has variants that take a Direction.
		List<IEnergyContainer> containers = getEnergyContainers(null);
		return index >= 0 && index < containers.size() ? containers.get(index) : null;
	}

	@Override
	default int getEnergyContainerCount() {
		return getEnergyContainers(null).size();
	}

	@Override
	default long getEnergy(int container) {
		IEnergyContainer c = container(container);
		return c == null ? 0 : c.getEnergy();
	}

	@Override
	default void setEnergy(int container, long energy) {
		IEnergyContainer c = container(container);
		if (c != null) {
			c.setEnergy(energy);
		}
	}

	@Override
	default long getMaxEnergy(int container) {
		IEnergyContainer c = container(container);
		return c == null ? 0 : c.getMaxEnergy();
	}

	@Override
	default long getNeededEnergy(int container) {
		IEnergyContainer c = container(container);
		return c == null ? 0 : c.getNeeded();
	}

	@Override
	default long insertEnergy(int container, long amount, Action action) {
		IEnergyContainer c = container(container);
		return c == null ? amount : c.insert(amount, action, AutomationType.EXTERNAL);
	}

	@Override
	default long extractEnergy(int container, long amount, Action action) {
		IEnergyContainer c = container(container);
		return c == null ? 0 : c.extract(amount, action, AutomationType.EXTERNAL);
	}
}
