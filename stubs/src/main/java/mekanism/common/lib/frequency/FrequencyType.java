// Stand-in for Mekanism: FrequencyType.
package mekanism.common.lib.frequency;

public class FrequencyType {
}
