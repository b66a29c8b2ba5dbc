// Stand-in for Jade: IWailaClientRegistration.
package snownee.jade.api;

public class IWailaClientRegistration {
}
