// Stand-in for JourneyMap: Context.
package journeymap.api.v2.client.display;

public class Context {
}
