// Stand-in for Distant Horizons: IDhApiConfig, DH's settings reachable through the API.
package com.seibel.distanthorizons.api.interfaces.config;

import com.seibel.distanthorizons.api.interfaces.config.both.IDhApiWorldGenerationConfig;
import com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGraphicsConfig;

public interface IDhApiConfig {
	IDhApiGraphicsConfig graphics();

	IDhApiWorldGenerationConfig worldGenerator();
}
