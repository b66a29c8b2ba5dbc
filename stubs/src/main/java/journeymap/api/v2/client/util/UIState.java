// Stand-in for JourneyMap: UIState, the state of one of JourneyMap's map views.
package journeymap.api.v2.client.util;

import java.awt.geom.Rectangle2D;
import journeymap.api.v2.client.display.Context;
import org.jetbrains.annotations.Nullable;

public class UIState {
	public final Context.UI ui;
	public final boolean active;
	/** Where the map is drawn on screen, or null before it is first drawn. */
	@Nullable
	public final Rectangle2D.Double displayBounds;

	public UIState(Context.UI ui, boolean active, @Nullable Rectangle2D.Double displayBounds) {
		this.ui = ui;
		this.active = active;
		this.displayBounds = displayBounds;
	}
}
