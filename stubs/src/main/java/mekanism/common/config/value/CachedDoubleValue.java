// Stand-in for Mekanism: CachedDoubleValue, a double config entry.
package mekanism.common.config.value;

public class CachedDoubleValue extends CachedValue<Double> {
	public CachedDoubleValue(double value) {
		super(value);
	}
}
