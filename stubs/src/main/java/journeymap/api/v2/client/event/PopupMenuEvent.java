// Stand-in for JourneyMap: PopupMenuEvent, a map right-click menu being built.
package journeymap.api.v2.client.event;

import journeymap.api.v2.client.fullscreen.ModPopupMenu;
import journeymap.api.v2.common.event.impl.JourneyMapEvent;

public abstract class PopupMenuEvent extends JourneyMapEvent {
	private final ModPopupMenu popupMenu;

	protected PopupMenuEvent(ModPopupMenu popupMenu) {
		super(true);
		this.popupMenu = popupMenu;
	}

	public ModPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public static class FullscreenPopupMenuEvent extends PopupMenuEvent {
		public FullscreenPopupMenuEvent(ModPopupMenu popupMenu) {
			super(popupMenu);
		}
	}
}
