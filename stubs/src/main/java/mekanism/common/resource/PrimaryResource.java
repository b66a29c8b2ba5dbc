// Stand-in for Mekanism: PrimaryResource, the metals Mekanism processes.
package mekanism.common.resource;

public enum PrimaryResource {
	OSMIUM
}
