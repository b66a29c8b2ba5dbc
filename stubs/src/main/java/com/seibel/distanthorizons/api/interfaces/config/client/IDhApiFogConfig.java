// Stand-in for Distant Horizons: IDhApiFogConfig, DH's fog settings.
package com.seibel.distanthorizons.api.interfaces.config.client;

import com.seibel.distanthorizons.api.enums.rendering.EDhApiFogColorMode;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

public interface IDhApiFogConfig {
	IDhApiConfigValue<Boolean> enableDhFog();

	IDhApiConfigValue<EDhApiFogColorMode> color();

	IDhApiFarFogConfig farFog();
}
