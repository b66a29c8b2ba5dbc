// Stand-in for JourneyMap: WaypointFactory.
package journeymap.api.v2.common.waypoint;

public class WaypointFactory {
}
