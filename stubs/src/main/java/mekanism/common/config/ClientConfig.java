// Stand-in for Mekanism: ClientConfig.
package mekanism.common.config;

import mekanism.common.config.value.CachedIntValue;

public class ClientConfig extends BaseMekanismConfig {
	/** RGB of energy bars. */
	public final CachedIntValue energyColor = new CachedIntValue(0x3CFE9A);
}
