// Stand-in for JourneyMap: ShapeProperties.
package journeymap.api.v2.client.model;

public class ShapeProperties {
}
