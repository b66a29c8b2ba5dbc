// Stand-in for Distant Horizons: IDhApiFarFogConfig, DH's far fog settings (distances as fractions of the render distance).
package com.seibel.distanthorizons.api.interfaces.config.client;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

public interface IDhApiFarFogConfig {
	IDhApiConfigValue<Float> farFogStartDistance();

	IDhApiConfigValue<Float> farFogEndDistance();

	IDhApiConfigValue<Float> farFogMinThickness();

	IDhApiConfigValue<Float> farFogMaxThickness();
}
