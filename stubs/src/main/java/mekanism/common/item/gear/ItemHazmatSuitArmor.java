// Stand-in for Mekanism: ItemHazmatSuitArmor, here only the shielding each hazmat piece gives (a full suit sums to 1).
package mekanism.common.item.gear;

import net.minecraft.world.item.ArmorItem;

public class ItemHazmatSuitArmor {
	public static double getShieldingByArmor(ArmorItem.Type type) {
		return switch (type) {
			case HELMET -> 0.25;
			case CHESTPLATE -> 0.4;
			case LEGGINGS -> 0.2;
			case BOOTS -> 0.15;
			default -> 0;
		};
	}
}
