// Stand-in for Mekanism: IRadiationManager.
package mekanism.api.radiation;

public class IRadiationManager {
}
