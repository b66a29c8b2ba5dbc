// Stand-in for Mekanism: ForgeEnergyIntegration.
package mekanism.common.integration.energy.forgeenergy;

public class ForgeEnergyIntegration {
}
