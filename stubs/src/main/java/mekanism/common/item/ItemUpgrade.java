// Stand-in for Mekanism: ItemUpgrade, the item of one machine upgrade.
package mekanism.common.item;

import mekanism.api.Upgrade;
import mekanism.common.item.interfaces.IUpgradeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Lacks Mekanism's useOn, which installs upgrades into clicked machines.
 */
public class ItemUpgrade extends Item implements IUpgradeItem {
	private final Upgrade upgrade;

	public ItemUpgrade(Upgrade upgrade, Properties properties) {
		super(properties);
		this.upgrade = upgrade;
	}

	@Override
	public Upgrade getUpgradeType(ItemStack stack) {
		return upgrade;
	}
}
