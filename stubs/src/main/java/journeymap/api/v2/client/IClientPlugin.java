// Stand-in for JourneyMap: IClientPlugin, a mod's client-side JourneyMap plugin.
package journeymap.api.v2.client;

public interface IClientPlugin {
	String getModId();

	void initialize(IClientAPI jmClientApi);
}
