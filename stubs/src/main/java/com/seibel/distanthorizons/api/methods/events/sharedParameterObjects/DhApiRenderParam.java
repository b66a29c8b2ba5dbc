// Stand-in for Distant Horizons: DhApiRenderParam.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

public class DhApiRenderParam {
}
