// Stand-in for Mekanism: Mekanism, the mod's entry point; loading it registers Mekanism's content.
package mekanism.common;

import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismChemicals;
import mekanism.common.registries.MekanismFluids;
import mekanism.common.registries.MekanismItems;
import mekanism.common.registries.MekanismModules;
import mekanism.generators.common.registries.GeneratorsChemicals;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

public class Mekanism {
	/** What the host does for Mekanism as a loaded mod: its content is registered. */
	public Mekanism(IEventBus modEventBus, ModContainer modContainer) {
		bootstrap();
	}

	/**
	 * Registers Mekanism's (and Mekanism Generators') chemicals, fluids, blocks, items and modules,
	 * which the registries classes do when first loaded; repeated calls do nothing.
	 */
	public static void bootstrap() {
		for (Class<?> type : new Class<?>[] {MekanismChemicals.class, GeneratorsChemicals.class, MekanismFluids.class,
				MekanismBlocks.class, MekanismItems.class, MekanismModules.class}) {
			try {
				Class.forName(type.getName(), true, type.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
