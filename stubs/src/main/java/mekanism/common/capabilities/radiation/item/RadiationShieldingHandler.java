// Stand-in for Mekanism: RadiationShieldingHandler, a fixed radiation shielding amount.
package mekanism.common.capabilities.radiation.item;

import mekanism.api.radiation.capability.IRadiationShielding;

public class RadiationShieldingHandler implements IRadiationShielding {
	private final double shielding;

	private RadiationShieldingHandler(double shielding) {
		this.shielding = shielding;
	}

	public static RadiationShieldingHandler create(double shielding) {
		return new RadiationShieldingHandler(shielding);
	}

	@Override
	public double getRadiationShielding() {
		return shielding;
	}
}
