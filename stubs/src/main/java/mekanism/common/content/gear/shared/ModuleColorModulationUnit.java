// Stand-in for Mekanism: ModuleColorModulationUnit.
package mekanism.common.content.gear.shared;

public class ModuleColorModulationUnit {
}
