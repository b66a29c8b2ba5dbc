// Stand-in for JourneyMap: PolygonOverlay.
package journeymap.api.v2.client.display;

public class PolygonOverlay {
}
