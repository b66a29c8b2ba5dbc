// Stand-in for Jade: IWailaPlugin, a mod's hooks into Jade's registration.
package snownee.jade.api;

public interface IWailaPlugin {
	default void register(IWailaCommonRegistration registration) {
	}

	default void registerClient(IWailaClientRegistration registration) {
	}
}
