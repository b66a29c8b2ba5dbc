// Stand-in for Distant Horizons: IDhApiGraphicsConfig, DH's rendering settings.
package com.seibel.distanthorizons.api.interfaces.config.client;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

public interface IDhApiGraphicsConfig {
	IDhApiConfigValue<Boolean> renderingEnabled();

	IDhApiFogConfig fog();

	IDhApiConfigValue<Integer> earthCurvatureRatio();
}
