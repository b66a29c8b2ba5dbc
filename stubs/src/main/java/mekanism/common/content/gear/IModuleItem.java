// Stand-in for Mekanism: IModuleItem.
package mekanism.common.content.gear;

public interface IModuleItem {
}
