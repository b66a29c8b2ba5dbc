// Stand-in for JourneyMap: PolygonOverlay, a filled outline drawn over the map in one dimension.
package journeymap.api.v2.client.display;

import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the shape properties, outline and group name with no getters for them, whereas
 * JourneyMap's PolygonOverlay exposes them.
 */
public class PolygonOverlay extends Displayable {
	@Nullable
	private final ResourceKey<Level> dimension;
	private final ShapeProperties shapeProperties;
	private final MapPolygon outerArea;
	@Nullable
	private String overlayGroupName;

	public PolygonOverlay(String modId, @Nullable ResourceKey<Level> dimension, ShapeProperties shapeProperties, MapPolygon outerArea) {
		super(modId, DisplayType.Polygon);
		this.dimension = dimension;
		this.shapeProperties = shapeProperties;
		this.outerArea = outerArea;
	}

	@Nullable
	public ResourceKey<Level> getDimension() {
		return dimension;
	}

	public PolygonOverlay setOverlayGroupName(String overlayGroupName) {
		this.overlayGroupName = overlayGroupName;
		return this;
	}
}
