// Stand-in for Mekanism: ResourceType, the processing stages of an ore.
package mekanism.common.resource;

public enum ResourceType {
	INGOT
}
