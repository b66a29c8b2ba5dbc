// Stand-in for JourneyMap: PopupMenuEvent.
package journeymap.api.v2.client.event;

public class PopupMenuEvent {
	public static class FullscreenPopupMenuEvent {
	}
}
