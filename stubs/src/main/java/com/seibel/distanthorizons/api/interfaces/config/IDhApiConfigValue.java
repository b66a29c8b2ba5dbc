// Stand-in for Distant Horizons: IDhApiConfigValue.
package com.seibel.distanthorizons.api.interfaces.config;

public class IDhApiConfigValue<T> {
}
