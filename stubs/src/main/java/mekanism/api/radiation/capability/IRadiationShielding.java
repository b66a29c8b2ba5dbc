// Stand-in for Mekanism: IRadiationShielding.
package mekanism.api.radiation.capability;

public class IRadiationShielding {
}
