// Stand-in for Mekanism: ChemicalStack.
package mekanism.api.chemical;

public class ChemicalStack {
}
