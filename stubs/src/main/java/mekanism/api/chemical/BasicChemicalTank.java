// Stand-in for Mekanism: BasicChemicalTank.
package mekanism.api.chemical;

public class BasicChemicalTank {
}
