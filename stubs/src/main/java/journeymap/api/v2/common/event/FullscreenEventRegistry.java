// Stand-in for JourneyMap: FullscreenEventRegistry.
package journeymap.api.v2.common.event;

public class FullscreenEventRegistry {
}
