// Stand-in for Mekanism: IUpgradeItem.
package mekanism.common.item.interfaces;

public class IUpgradeItem {
}
