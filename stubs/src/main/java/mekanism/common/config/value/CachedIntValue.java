// Stand-in for Mekanism: CachedIntValue, an int config entry.
package mekanism.common.config.value;

public class CachedIntValue extends CachedValue<Integer> {
	public CachedIntValue(int value) {
		super(value);
	}
}
