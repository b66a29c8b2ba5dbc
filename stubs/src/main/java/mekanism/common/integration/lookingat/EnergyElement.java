// Stand-in for Mekanism: EnergyElement.
package mekanism.common.integration.lookingat;

public class EnergyElement {
}
