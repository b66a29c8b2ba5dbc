// Stand-in for Mekanism: CachedLongValue, a long config entry.
package mekanism.common.config.value;

import java.util.function.LongSupplier;

public class CachedLongValue extends CachedValue<Long> implements LongSupplier {
	public CachedLongValue(long value) {
		super(value);
	}

	@Override
	public long getAsLong() {
		return get();
	}
}
