// Stand-in for Mekanism: ChemicalElement.
package mekanism.common.integration.lookingat;

public class ChemicalElement {
}
