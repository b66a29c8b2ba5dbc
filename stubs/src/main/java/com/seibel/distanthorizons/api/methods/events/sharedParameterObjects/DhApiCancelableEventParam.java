// Stand-in for Distant Horizons: DhApiCancelableEventParam, an event's parameter that handlers may cancel.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

public class DhApiCancelableEventParam<T> {
	private boolean canceled;

	public void cancelEvent() {
		canceled = true;
	}

	public boolean isEventCanceled() {
		return canceled;
	}
}
