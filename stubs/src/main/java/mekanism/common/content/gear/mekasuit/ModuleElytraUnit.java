// Stand-in for Mekanism: ModuleElytraUnit, the MekaSuit's gliding module.
package mekanism.common.content.gear.mekasuit;

import mekanism.api.gear.ICustomModule;

public class ModuleElytraUnit implements ICustomModule<ModuleElytraUnit> {
}
