// Stand-in for Mekanism: IModuleHelper.
package mekanism.api.gear;

public class IModuleHelper {
}
