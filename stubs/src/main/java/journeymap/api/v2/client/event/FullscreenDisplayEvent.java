// Stand-in for JourneyMap: FullscreenDisplayEvent.
package journeymap.api.v2.client.event;

public class FullscreenDisplayEvent {
	public static class AddonButtonDisplayEvent {
	}
}
