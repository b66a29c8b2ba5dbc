// Stand-in for Mekanism: ModuleData.
package mekanism.api.gear;

public class ModuleData<T> {
	public static class ModuleDataBuilder {
	}
}
