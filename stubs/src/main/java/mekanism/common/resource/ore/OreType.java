// Stand-in for Mekanism: OreType.
package mekanism.common.resource.ore;

public class OreType {
}
