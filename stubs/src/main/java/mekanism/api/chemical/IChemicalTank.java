// Stand-in for Mekanism: IChemicalTank.
package mekanism.api.chemical;

public class IChemicalTank {
}
