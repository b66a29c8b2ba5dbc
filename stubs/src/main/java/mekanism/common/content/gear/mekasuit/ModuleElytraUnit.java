// Stand-in for Mekanism: ModuleElytraUnit.
package mekanism.common.content.gear.mekasuit;

public class ModuleElytraUnit {
}
