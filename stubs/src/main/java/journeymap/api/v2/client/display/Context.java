// Stand-in for JourneyMap: Context, where in JourneyMap's UI something applies.
package journeymap.api.v2.client.display;

public interface Context {
	enum UI implements Context {
		Fullscreen, Minimap
	}
}
