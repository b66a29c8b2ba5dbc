// Stand-in for Mekanism: FluidElement.
package mekanism.common.integration.lookingat;

public class FluidElement {
}
