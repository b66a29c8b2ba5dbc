// Stand-in for Mekanism: RadiationShieldingHandler.
package mekanism.common.capabilities.radiation.item;

public class RadiationShieldingHandler {
}
