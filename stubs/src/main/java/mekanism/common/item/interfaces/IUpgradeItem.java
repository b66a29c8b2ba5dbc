// Stand-in for Mekanism: IUpgradeItem, an item that installs a machine upgrade.
package mekanism.common.item.interfaces;

import mekanism.api.Upgrade;
import net.minecraft.world.item.ItemStack;

public interface IUpgradeItem {
	Upgrade getUpgradeType(ItemStack stack);
}
