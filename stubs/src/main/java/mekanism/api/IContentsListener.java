// Stand-in for Mekanism: IContentsListener, told when a container's contents change.
package mekanism.api;

@FunctionalInterface
public interface IContentsListener {
	void onContentsChanged();
}
