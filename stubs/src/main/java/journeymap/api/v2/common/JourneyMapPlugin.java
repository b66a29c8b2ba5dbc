// Stand-in for JourneyMap: JourneyMapPlugin, marks the class JourneyMap loads as a plugin.
package journeymap.api.v2.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JourneyMapPlugin {
	/** The API version the plugin was written against. */
	String apiVersion();
}
