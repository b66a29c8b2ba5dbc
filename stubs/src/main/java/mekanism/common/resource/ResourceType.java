// Stand-in for Mekanism: ResourceType.
package mekanism.common.resource;

public class ResourceType {
}
