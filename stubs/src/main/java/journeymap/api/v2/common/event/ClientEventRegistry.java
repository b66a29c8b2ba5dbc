// Stand-in for JourneyMap: ClientEventRegistry.
package journeymap.api.v2.common.event;

public class ClientEventRegistry {
}
