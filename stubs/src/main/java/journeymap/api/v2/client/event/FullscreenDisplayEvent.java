// Stand-in for JourneyMap: FullscreenDisplayEvent, the fullscreen map being set up.
package journeymap.api.v2.client.event;

import journeymap.api.v2.client.fullscreen.ThemeButtonDisplay;
import journeymap.api.v2.common.event.impl.JourneyMapEvent;

public abstract class FullscreenDisplayEvent extends JourneyMapEvent {
	protected FullscreenDisplayEvent() {
		super(false);
	}

	/** The toolbar is being filled; plugins add their buttons. */
	public static class AddonButtonDisplayEvent extends FullscreenDisplayEvent {
		private final ThemeButtonDisplay themeButtonDisplay;

		public AddonButtonDisplayEvent(ThemeButtonDisplay themeButtonDisplay) {
			this.themeButtonDisplay = themeButtonDisplay;
		}

		public ThemeButtonDisplay getThemeButtonDisplay() {
			return themeButtonDisplay;
		}
	}
}
