// Stand-in for JourneyMap: WaypointEvent, a waypoint being created, changed or deleted.
package journeymap.api.v2.common.event.common;

import journeymap.api.v2.common.event.impl.JourneyMapEvent;
import journeymap.api.v2.common.waypoint.Waypoint;

public class WaypointEvent extends JourneyMapEvent {
	private final Waypoint waypoint;
	private final Context context;

	public WaypointEvent(Waypoint waypoint, Context context) {
		super(true);
		this.waypoint = waypoint;
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public enum Context {
		CREATE, UPDATE, DELETED, READ
	}
}
