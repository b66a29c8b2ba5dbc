// Stand-in for Distant Horizons: EDhApiFogColorMode.
package com.seibel.distanthorizons.api.enums.rendering;

public class EDhApiFogColorMode {
}
