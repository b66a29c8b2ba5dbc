// Stand-in for Mekanism: MekanismChemicals.
package mekanism.common.registries;

public class MekanismChemicals {
}
