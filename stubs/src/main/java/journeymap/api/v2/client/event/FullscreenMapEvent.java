// Stand-in for JourneyMap: FullscreenMapEvent.
package journeymap.api.v2.client.event;

public class FullscreenMapEvent {
	public static class MouseMoveEvent {
	}
}
