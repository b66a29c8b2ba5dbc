// Stand-in for Mekanism: GeneratorsChemicals.
package mekanism.generators.common.registries;

public class GeneratorsChemicals {
}
