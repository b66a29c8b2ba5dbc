// Stand-in for JourneyMap: WaypointEvent.
package journeymap.api.v2.common.event.common;

public class WaypointEvent {
	public static class Context {
	}
}
