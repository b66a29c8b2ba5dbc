// Stand-in for Mekanism: ModuleGravitationalModulatingUnit.
package mekanism.common.content.gear.mekasuit;

public class ModuleGravitationalModulatingUnit {
}
