// Stand-in for Jade: IWailaPlugin.
package snownee.jade.api;

public interface IWailaPlugin {
}
