// Stand-in for Mekanism: IModuleContainerItem.
package mekanism.common.content.gear;

public interface IModuleContainerItem {
}
