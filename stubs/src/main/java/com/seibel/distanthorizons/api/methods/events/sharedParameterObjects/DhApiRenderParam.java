// Stand-in for Distant Horizons: DhApiRenderParam, the frame DH is about to render.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

public class DhApiRenderParam {
}
