// Stand-in for Mekanism: ModuleGravitationalModulatingUnit, the MekaSuit's flight module.
package mekanism.common.content.gear.mekasuit;

import mekanism.api.gear.ICustomModule;

public class ModuleGravitationalModulatingUnit implements ICustomModule<ModuleGravitationalModulatingUnit> {
}
