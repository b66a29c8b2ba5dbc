// Stand-in for JourneyMap: MapPolygon.
package journeymap.api.v2.client.model;

public class MapPolygon {
}
