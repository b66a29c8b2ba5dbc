// Stand-in for Distant Horizons: IDhApiFarFogConfig.
package com.seibel.distanthorizons.api.interfaces.config.client;

public class IDhApiFarFogConfig {
}
