// Stand-in for Minecraft: RegistryOps, a data format that also knows the registries, so ids in data resolve to their holders.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;

public class RegistryOps<T> implements DynamicOps<T> {
	private final DynamicOps<T> delegate;
	private final HolderLookup.Provider lookupProvider;

	private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
		this.delegate = delegate;
		this.lookupProvider = lookupProvider;
	}

	public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
		return new RegistryOps<>(delegate, lookupProvider);
	}

	// The registry's entries, if these ops know that registry.
	public <E> Optional<HolderGetter<E>> getter(ResourceKey<? extends Registry<? extends E>> registryKey) {
		return lookupProvider.<E>lookup(registryKey).map(lookup -> lookup);
	}

	@Override
	public T createString(String value) {
		return delegate.createString(value);
	}

	@Override
	public T createBoolean(boolean value) {
		return delegate.createBoolean(value);
	}

	@Override
	public T createInt(int value) {
		return delegate.createInt(value);
	}

	@Override
	public T createLong(long value) {
		return delegate.createLong(value);
	}

	@Override
	public T createFloat(float value) {
		return delegate.createFloat(value);
	}

	@Override
	public T createDouble(double value) {
		return delegate.createDouble(value);
	}

	@Override
	public T createList(List<T> values) {
		return delegate.createList(values);
	}

	@Override
	public T createMap(Map<String, T> values) {
		return delegate.createMap(values);
	}

	@Override
	public DataResult<String> getStringValue(T input) {
		return delegate.getStringValue(input);
	}

	@Override
	public DataResult<Number> getNumberValue(T input) {
		return delegate.getNumberValue(input);
	}

	@Override
	public DataResult<Boolean> getBooleanValue(T input) {
		return delegate.getBooleanValue(input);
	}

	@Override
	public DataResult<List<T>> getList(T input) {
		return delegate.getList(input);
	}

	@Override
	public DataResult<Map<String, T>> getMap(T input) {
		return delegate.getMap(input);
	}
}
