// Stand-in for Mekanism: MekanismBlocks.
package mekanism.common.registries;

public class MekanismBlocks {
}
