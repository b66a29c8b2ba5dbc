// Stand-in for Mekanism: ItemHazmatSuitArmor.
package mekanism.common.item.gear;

public class ItemHazmatSuitArmor {
}
