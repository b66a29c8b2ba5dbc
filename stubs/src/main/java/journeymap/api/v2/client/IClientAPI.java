// Stand-in for JourneyMap: IClientAPI.
package journeymap.api.v2.client;

public class IClientAPI {
}
