// Stand-in for Mekanism: Capabilities.
package mekanism.common.capabilities;

public class Capabilities {
}
