// Stand-in for Mekanism: IChemicalHandler.
package mekanism.api.chemical;

public interface IChemicalHandler {
}
