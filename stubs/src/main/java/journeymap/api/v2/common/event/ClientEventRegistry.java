// Stand-in for JourneyMap: ClientEventRegistry, JourneyMap's client-side events.
package journeymap.api.v2.common.event;

import journeymap.api.v2.common.event.common.DeathWaypointEvent;
import journeymap.api.v2.common.event.impl.Event;

public final class ClientEventRegistry {
	public static final Event<DeathWaypointEvent> DEATH_WAYPOINT_EVENT = new Event<>();

	private ClientEventRegistry() {
	}
}
