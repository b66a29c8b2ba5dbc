// Stand-in for JourneyMap: IClientAPI, what a client plugin may do with JourneyMap.
package journeymap.api.v2.client;

import journeymap.api.v2.client.display.Context;
import journeymap.api.v2.client.display.DisplayType;
import journeymap.api.v2.client.display.Displayable;
import journeymap.api.v2.client.util.UIState;
import journeymap.api.v2.common.waypoint.Waypoint;
import org.jetbrains.annotations.Nullable;

public interface IClientAPI {
	void addWaypoint(String modId, Waypoint waypoint);

	/** Shows or updates the displayable. */
	void show(Displayable displayable) throws Exception;

	void removeAll(String modId, DisplayType displayType);

	boolean minimapEnabled();

	void toggleMinimap(boolean enable);

	@Nullable
	UIState getUIState(Context.UI context);
}
