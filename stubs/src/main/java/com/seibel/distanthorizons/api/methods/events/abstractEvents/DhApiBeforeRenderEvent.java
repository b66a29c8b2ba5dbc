// Stand-in for Distant Horizons: DhApiBeforeRenderEvent, fired before DH renders its terrain; cancelling skips the frame.
package com.seibel.distanthorizons.api.methods.events.abstractEvents;

import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;

public abstract class DhApiBeforeRenderEvent {
	public abstract void beforeRender(DhApiCancelableEventParam<DhApiRenderParam> event);
}
