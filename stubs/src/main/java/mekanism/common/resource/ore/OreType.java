// Stand-in for Mekanism: OreType, the ores Mekanism adds.
package mekanism.common.resource.ore;

public enum OreType {
	OSMIUM, LEAD
}
