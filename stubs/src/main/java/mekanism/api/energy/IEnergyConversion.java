// Stand-in for Mekanism: IEnergyConversion, converting another energy unit to and from joules.
package mekanism.api.energy;

public interface IEnergyConversion {
	/** Joules for one unit of the other energy. */
	double getRate();

	/** Other units to joules. */
	default long convertFrom(long energy) {
		return (long) Math.floor(energy * getRate());
	}

	/** Joules to other units. */
	default long convertTo(long joules) {
		return (long) Math.floor(joules / getRate());
	}

	default double convertToDouble(long joules) {
		return joules / getRate();
	}

	default int convertToAsInt(long joules) {
		long units = convertTo(joules);
		return units > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.max(Integer.MIN_VALUE, units);
	}
}
