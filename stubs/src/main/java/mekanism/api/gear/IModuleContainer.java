// Stand-in for Mekanism: IModuleContainer.
package mekanism.api.gear;

public class IModuleContainer {
}
