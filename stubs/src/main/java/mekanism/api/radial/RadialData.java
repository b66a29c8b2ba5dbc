// Stand-in for Mekanism: RadialData.
package mekanism.api.radial;

public class RadialData<T> {
}
