// Stand-in for Mekanism: IRadiationShielding, how much radiation worn gear blocks (0-1).
package mekanism.api.radiation.capability;

public interface IRadiationShielding {
	double getRadiationShielding();
}
