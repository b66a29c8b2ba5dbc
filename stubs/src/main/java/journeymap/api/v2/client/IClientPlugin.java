// Stand-in for JourneyMap: IClientPlugin.
package journeymap.api.v2.client;

public interface IClientPlugin {
}
