// Stand-in for Mekanism: FrequencyManagerWrapper.
package mekanism.common.lib.frequency;

public class FrequencyManagerWrapper<T> {
}
