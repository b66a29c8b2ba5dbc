// Stand-in for Mekanism: GeneralConfig.
package mekanism.common.config;

import mekanism.common.config.value.CachedDoubleValue;

public class GeneralConfig extends BaseMekanismConfig {
	/** Joules per Forge Energy unit. */
	public final CachedDoubleValue forgeConversionRate = new CachedDoubleValue(2.5);
	/** Effect of a full set of upgrades of one kind. */
	public final CachedDoubleValue maxUpgradeMultiplier = new CachedDoubleValue(10);
	/** Share of a tank kept when dumping the excess. */
	public final CachedDoubleValue dumpExcessKeepRatio = new CachedDoubleValue(0.9);
}
