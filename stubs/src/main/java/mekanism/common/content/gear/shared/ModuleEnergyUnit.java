// Stand-in for Mekanism: ModuleEnergyUnit.
package mekanism.common.content.gear.shared;

public class ModuleEnergyUnit {
}
