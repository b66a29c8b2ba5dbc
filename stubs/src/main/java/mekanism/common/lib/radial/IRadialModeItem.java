// Stand-in for Mekanism: IRadialModeItem.
package mekanism.common.lib.radial;

public interface IRadialModeItem<T> {
}
