// Stand-in for JourneyMap: FullscreenEventRegistry, the fullscreen map's events.
package journeymap.api.v2.common.event;

import journeymap.api.v2.client.event.FullscreenDisplayEvent;
import journeymap.api.v2.client.event.FullscreenMapEvent;
import journeymap.api.v2.client.event.FullscreenRenderEvent;
import journeymap.api.v2.client.event.PopupMenuEvent;
import journeymap.api.v2.common.event.impl.Event;

public final class FullscreenEventRegistry {
	public static final Event<FullscreenDisplayEvent.AddonButtonDisplayEvent> ADDON_BUTTON_DISPLAY_EVENT = new Event<>();
	public static final Event<PopupMenuEvent.FullscreenPopupMenuEvent> FULLSCREEN_POPUP_MENU_EVENT = new Event<>();
	public static final Event<FullscreenMapEvent.MouseMoveEvent> FULLSCREEN_MAP_MOVE_EVENT = new Event<>();
	public static final Event<FullscreenRenderEvent> FULLSCREEN_RENDER_EVENT = new Event<>();

	private FullscreenEventRegistry() {
	}
}
