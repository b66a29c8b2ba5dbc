// Stand-in for Jade: Element.
package snownee.jade.api.ui;

public class Element {
}
