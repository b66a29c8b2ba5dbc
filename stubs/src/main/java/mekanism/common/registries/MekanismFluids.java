// Stand-in for Mekanism: MekanismFluids.
package mekanism.common.registries;

public class MekanismFluids {
}
