// Stand-in for Distant Horizons: IDhApiWorldGenerationConfig, DH's world generation settings.
package com.seibel.distanthorizons.api.interfaces.config.both;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

public interface IDhApiWorldGenerationConfig {
	IDhApiConfigValue<Boolean> enableDistantWorldGeneration();
}
