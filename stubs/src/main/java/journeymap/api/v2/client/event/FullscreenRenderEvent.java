// Stand-in for JourneyMap: FullscreenRenderEvent.
package journeymap.api.v2.client.event;

public class FullscreenRenderEvent {
}
