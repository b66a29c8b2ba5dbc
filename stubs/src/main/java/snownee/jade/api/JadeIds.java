// Stand-in for Jade: JadeIds.
package snownee.jade.api;

public class JadeIds {
}
