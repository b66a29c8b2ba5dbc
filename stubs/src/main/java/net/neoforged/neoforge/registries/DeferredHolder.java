// Stand-in for NeoForge: DeferredHolder, a holder for a registry entry by key that resolves once the entry is registered.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Finds and caches its entry on first use; a missing registry makes value() throw
 * NullPointerException here, unlike NeoForge, which throws IllegalStateException.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
	protected final ResourceKey<R> key;
	@Nullable
	private Holder<R> holder;

	protected DeferredHolder(ResourceKey<R> key) {
		this.key = key;
	}

	public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
		return create(ResourceKey.create(registryKey, valueName));
	}

	public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
		return new DeferredHolder<>(key);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T get() {
		return (T) value();
	}

	@Override
	public R value() {
		Holder<R> bound = resolve();
		if (bound == null)
			throw new NullPointerException("Trying to access unbound value: " + key);
		return bound.value();
	}

	@Override
	public boolean isBound() {
		Holder<R> bound = resolve();
		return bound != null && bound.isBound();
	}

	@Override
	public Optional<ResourceKey<R>> unwrapKey() {
		return Optional.of(key);
	}

	@Override
	public boolean is(ResourceKey<R> other) {
		return key.equals(other);
	}

	public boolean is(ResourceLocation id) {
		return key.location().equals(id);
	}

	@Override
	public boolean is(TagKey<R> tag) {
		Holder<R> bound = resolve();
		return bound != null && bound.is(tag);
	}

	public ResourceLocation getId() {
		return key.location();
	}

	public ResourceKey<R> getKey() {
		return key;
	}

	/** Finds the registry by the key's registry name among the game's registries, then the entry in it. */
	@Nullable
	@SuppressWarnings("unchecked")
	private Holder<R> resolve() {
		if (holder == null) {
			Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
			if (registry != null)
				holder = registry.getHolder(key).orElse(null);
		}
		return holder;
	}

	@Override
	public boolean equals(Object obj) {
		// Only another DeferredHolder with an equal key is equal here; NeoForge also accepts any
		// reference holder with that key.
		return this == obj || (obj instanceof DeferredHolder<?, ?> other && key.equals(other.key));
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return "DeferredHolder{" + key + "}";
	}
}
