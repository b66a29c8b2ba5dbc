// Stand-in for Mekanism: MekanismModules.
package mekanism.common.registries;

public class MekanismModules {
}
