// Stand-in for Mekanism: GearConfig, MekaSuit energy numbers (joules).
package mekanism.common.config;

import mekanism.common.config.value.CachedLongValue;

public class GearConfig extends BaseMekanismConfig {
	public final CachedLongValue mekaSuitBaseEnergyCapacity = new CachedLongValue(16_000_000);
	public final CachedLongValue mekaSuitBaseChargeRate = new CachedLongValue(100_000);
	public final CachedLongValue mekaSuitEnergyUsageGravitationalModulation = new CachedLongValue(1_000);
	public final CachedLongValue mekaSuitElytraEnergyUsage = new CachedLongValue(32_000);
}
