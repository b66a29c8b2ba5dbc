// Stand-in for Mekanism: ModuleHelper.
package mekanism.common.content.gear;

public class ModuleHelper {
}
