// Stand-in for JourneyMap: DisplayType.
package journeymap.api.v2.client.display;

public class DisplayType {
	public static class Image {
	}
	public static class Polygon {
	}
}
