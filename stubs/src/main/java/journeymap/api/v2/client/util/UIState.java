// Stand-in for JourneyMap: UIState.
package journeymap.api.v2.client.util;

public class UIState {
}
