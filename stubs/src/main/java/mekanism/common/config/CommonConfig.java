// Stand-in for Mekanism: CommonConfig.
package mekanism.common.config;

import mekanism.common.config.value.CachedEnumValue;
import mekanism.common.util.UnitDisplayUtils.EnergyUnit;

public class CommonConfig extends BaseMekanismConfig {
	public final CachedEnumValue<EnergyUnit> energyUnit = new CachedEnumValue<>(EnergyUnit.FORGE_ENERGY);
}
