// Stand-in for Distant Horizons: DhApi.
package com.seibel.distanthorizons.api;

public class DhApi {
	public static class Delayed {
	}
}
