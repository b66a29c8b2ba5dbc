// Stand-in for Mekanism: MekanismItems.
package mekanism.common.registries;

public class MekanismItems {
}
