// Stand-in for Distant Horizons: IDhApiGraphicsConfig.
package com.seibel.distanthorizons.api.interfaces.config.client;

public class IDhApiGraphicsConfig {
}
