// Stand-in for JourneyMap: Displayable, something a plugin shows on the map.
package journeymap.api.v2.client.display;

public abstract class Displayable {
	private final String modId;
	private final DisplayType displayType;

	protected Displayable(String modId, DisplayType displayType) {
		this.modId = modId;
		this.displayType = displayType;
	}

	public String getModId() {
		return modId;
	}
}
