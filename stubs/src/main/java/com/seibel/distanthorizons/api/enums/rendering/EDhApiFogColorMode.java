// Stand-in for Distant Horizons: EDhApiFogColorMode, where DH's fog takes its colour from.
package com.seibel.distanthorizons.api.enums.rendering;

public enum EDhApiFogColorMode {
	USE_WORLD_FOG_COLOR
}
