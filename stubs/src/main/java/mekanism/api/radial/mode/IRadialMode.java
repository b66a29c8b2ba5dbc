// Stand-in for Mekanism: IRadialMode.
package mekanism.api.radial.mode;

public interface IRadialMode {
}
