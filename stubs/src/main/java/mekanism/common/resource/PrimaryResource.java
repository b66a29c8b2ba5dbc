// Stand-in for Mekanism: PrimaryResource.
package mekanism.common.resource;

public class PrimaryResource {
}
