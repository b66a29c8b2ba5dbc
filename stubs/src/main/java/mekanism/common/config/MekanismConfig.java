// Stand-in for Mekanism: MekanismConfig.
package mekanism.common.config;

public class MekanismConfig {
}
