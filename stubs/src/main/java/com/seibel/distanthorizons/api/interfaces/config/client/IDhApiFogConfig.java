// Stand-in for Distant Horizons: IDhApiFogConfig.
package com.seibel.distanthorizons.api.interfaces.config.client;

public class IDhApiFogConfig {
}
