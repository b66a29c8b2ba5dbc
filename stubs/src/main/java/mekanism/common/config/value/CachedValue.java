// Stand-in for Mekanism: CachedValue, a config entry holding its current value.
package mekanism.common.config.value;

public class CachedValue<T> {
	private T value;

	public CachedValue(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}
}
