// Stand-in for Mekanism: OreBlockType.
package mekanism.common.resource.ore;

public class OreBlockType {
}
