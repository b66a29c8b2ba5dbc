// Stand-in for Distant Horizons: IDhApiEventInjector, binding handlers to DH's events.
package com.seibel.distanthorizons.api.interfaces.events;

import java.util.List;

public interface IDhApiEventInjector {
	<T> void bind(Class<T> eventType, T handler);

	/** The handlers bound to that event type, in binding order. */
	<T> List<T> getBound(Class<T> eventType);
}
