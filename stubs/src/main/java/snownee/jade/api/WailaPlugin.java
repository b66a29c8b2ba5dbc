// Stand-in for Jade: WailaPlugin.
package snownee.jade.api;

public @interface WailaPlugin {
}
