// Stand-in for Jade: BlockAccessor.
package snownee.jade.api;

public class BlockAccessor {
}
