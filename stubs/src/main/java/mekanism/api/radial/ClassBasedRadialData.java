// Stand-in for Mekanism: ClassBasedRadialData.
package mekanism.api.radial;

public class ClassBasedRadialData<T> {
}
