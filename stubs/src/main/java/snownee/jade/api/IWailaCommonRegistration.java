// Stand-in for Jade: IWailaCommonRegistration.
package snownee.jade.api;

public class IWailaCommonRegistration {
}
