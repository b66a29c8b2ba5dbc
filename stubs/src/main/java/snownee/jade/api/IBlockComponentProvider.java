// Stand-in for Jade: IBlockComponentProvider.
package snownee.jade.api;

public interface IBlockComponentProvider {
}
