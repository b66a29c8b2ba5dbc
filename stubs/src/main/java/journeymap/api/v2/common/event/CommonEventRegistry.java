// Stand-in for JourneyMap: CommonEventRegistry.
package journeymap.api.v2.common.event;

public class CommonEventRegistry {
}
