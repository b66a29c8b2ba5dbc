// Stand-in for Mekanism: HashedItem.
package mekanism.common.lib.inventory;

public class HashedItem {
}
