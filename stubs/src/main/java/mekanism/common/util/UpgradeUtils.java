// Stand-in for Mekanism: UpgradeUtils, the item of each upgrade.
package mekanism.common.util;

import mekanism.api.Upgrade;
import mekanism.common.registries.MekanismItems;
import net.minecraft.world.item.ItemStack;

public class UpgradeUtils {
	private UpgradeUtils() {
	}

	/** A single upgrade item of that type. */
	public static ItemStack getStack(Upgrade upgrade) {
		return new ItemStack(switch (upgrade) {
			case SPEED -> MekanismItems.SPEED_UPGRADE.get();
			case ENERGY -> MekanismItems.ENERGY_UPGRADE.get();
			case MUFFLING -> MekanismItems.MUFFLING_UPGRADE.get();
		});
	}
}
