// Stand-in for JourneyMap: JourneyMapPlugin.
package journeymap.api.v2.common;

public @interface JourneyMapPlugin {
}
