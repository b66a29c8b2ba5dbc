// Stand-in for Mekanism: MekanismIMC, declaring items as module containers.
package mekanism.api;

import java.util.function.Supplier;
import mekanism.common.content.gear.ModuleHelper;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;

public class MekanismIMC {
	private MekanismIMC() {
	}

	/** Declares the item as a module container; modules are then sent to Mekanism under imcMethod. */
	public static void addModuleContainer(Holder<Item> container, String imcMethod) {
		ModuleHelper.get().addContainerItem(container::value, imcMethod);
	}

	public static void addModuleContainer(Supplier<Item> container, String imcMethod) {
		ModuleHelper.get().addContainerItem(container, imcMethod);
	}
}
