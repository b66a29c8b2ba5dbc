// Stand-in for Mekanism: ICustomModule.
package mekanism.api.gear;

public interface ICustomModule<T> {
}
