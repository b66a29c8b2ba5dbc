// Stand-in for Jade: IServerDataProvider.
package snownee.jade.api;

public interface IServerDataProvider<T> {
}
