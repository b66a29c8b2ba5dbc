// Stand-in for Mekanism: UnitDisplayUtils.
package mekanism.common.util;

public class UnitDisplayUtils {
	public static class EnergyUnit {
	}
	public static class RadiationUnit {
	}
}
