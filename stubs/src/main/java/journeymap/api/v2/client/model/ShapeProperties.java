// Stand-in for JourneyMap: ShapeProperties, how a map shape is filled and outlined.
package journeymap.api.v2.client.model;

/**
 * Only setters are declared here, so nothing can read these values back; JourneyMap's
 * ShapeProperties also has a getter for each.
 */
public class ShapeProperties {
	private int fillColor = 0x000000;
	private float fillOpacity = 0.5f;
	private int strokeColor = 0xFFFFFF;
	private float strokeOpacity = 1f;
	private float strokeWidth = 2f;

	public ShapeProperties setFillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public ShapeProperties setFillOpacity(float fillOpacity) {
		this.fillOpacity = fillOpacity;
		return this;
	}

	public ShapeProperties setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

	public ShapeProperties setStrokeOpacity(float strokeOpacity) {
		this.strokeOpacity = strokeOpacity;
		return this;
	}

	public ShapeProperties setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}
}
