// Stand-in for Mekanism: Frequency.
package mekanism.common.lib.frequency;

public class Frequency {
	public static class FrequencyIdentity {
	}
}
