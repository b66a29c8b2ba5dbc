// Stand-in for Mekanism: ModuleEnergyUnit, each installed unit doubles an item's energy capacity and charge rate.
package mekanism.common.content.gear.shared;

import java.util.function.LongSupplier;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.common.registries.MekanismModules;
import net.minecraft.world.item.ItemStack;

public class ModuleEnergyUnit implements ICustomModule<ModuleEnergyUnit> {
	public static long getEnergyCapacity(ItemStack stack, LongSupplier base) {
		return scaled(stack, base.getAsLong());
	}

	public static long getChargeRate(ItemStack stack, LongSupplier base) {
		return scaled(stack, base.getAsLong());
	}

	private static long scaled(ItemStack stack, long base) {
		var container = IModuleHelper.INSTANCE.getModuleContainer(stack);
		int units = container != null && container.hasEnabled(MekanismModules.ENERGY_UNIT) ? container.installedCount(MekanismModules.ENERGY_UNIT) : 0;
		return base << units;
	}
}
