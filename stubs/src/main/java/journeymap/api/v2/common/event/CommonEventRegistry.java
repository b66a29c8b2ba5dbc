// Stand-in for JourneyMap: CommonEventRegistry, JourneyMap's events on both sides.
package journeymap.api.v2.common.event;

import journeymap.api.v2.common.event.common.DeathWaypointEvent;
import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.event.impl.Event;

public final class CommonEventRegistry {
	public static final Event<WaypointEvent> WAYPOINT_EVENT = new Event<>();
	public static final Event<DeathWaypointEvent> DEATH_WAYPOINT_EVENT = new Event<>();

	private CommonEventRegistry() {
	}
}
