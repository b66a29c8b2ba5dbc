// Stand-in for Jade: ITooltip.
package snownee.jade.api;

public class ITooltip {
}
