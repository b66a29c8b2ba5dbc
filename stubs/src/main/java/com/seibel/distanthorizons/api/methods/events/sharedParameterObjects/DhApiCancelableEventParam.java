// Stand-in for Distant Horizons: DhApiCancelableEventParam.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

public class DhApiCancelableEventParam<T> {
}
