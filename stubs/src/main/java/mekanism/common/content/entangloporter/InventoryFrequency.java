// Stand-in for Mekanism: InventoryFrequency.
package mekanism.common.content.entangloporter;

public class InventoryFrequency {
}
