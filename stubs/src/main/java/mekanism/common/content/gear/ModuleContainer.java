// Stand-in for Mekanism: ModuleContainer.
package mekanism.common.content.gear;

public class ModuleContainer {
}
