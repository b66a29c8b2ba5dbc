// Stand-in for Mekanism: ChemicalBuilder.
package mekanism.api.chemical;

public class ChemicalBuilder {
}
