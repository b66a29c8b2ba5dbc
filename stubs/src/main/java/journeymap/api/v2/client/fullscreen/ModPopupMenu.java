// Stand-in for JourneyMap: ModPopupMenu.
package journeymap.api.v2.client.fullscreen;

public class ModPopupMenu {
}
