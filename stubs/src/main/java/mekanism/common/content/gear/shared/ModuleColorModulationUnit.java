// Stand-in for Mekanism: ModuleColorModulationUnit, a module holding a colour.
package mekanism.common.content.gear.shared;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.common.lib.Color;

public class ModuleColorModulationUnit implements ICustomModule<ModuleColorModulationUnit> {
	private final Color color;

	public ModuleColorModulationUnit(IModule<ModuleColorModulationUnit> module) {
		// Always white, the module ignored; Mekanism reads its configured colour.
		this.color = Color.rgb(0xFFFFFF);
	}

	public Color color() {
		return color;
	}
}
