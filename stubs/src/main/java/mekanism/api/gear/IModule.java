// Stand-in for Mekanism: IModule.
package mekanism.api.gear;

public class IModule<T> {
}
