// Stand-in for Mekanism: CachedEnumValue, an enum config entry.
package mekanism.common.config.value;

public class CachedEnumValue<T extends Enum<T>> extends CachedValue<T> {
	public CachedEnumValue(T value) {
		super(value);
	}
}
