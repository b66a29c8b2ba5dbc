// Stand-in for JourneyMap: DisplayType, kinds of things a plugin can show on the map.
package journeymap.api.v2.client.display;

public enum DisplayType {
	Image, Polygon
}
