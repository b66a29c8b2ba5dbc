// Stand-in for Mekanism: IModeItem.
package mekanism.common.item.interfaces;

public class IModeItem {
	public static class DisplayChange {
	}
}
