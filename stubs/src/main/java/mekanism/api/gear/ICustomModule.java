// Stand-in for Mekanism: ICustomModule, the behaviour object of one installed module type.
package mekanism.api.gear;

public interface ICustomModule<MODULE extends ICustomModule<MODULE>> {
}
