// Stand-in for Minecraft: RegistrySetBuilder, runs registry bootstraps (as data generation does) into fresh registries.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class RegistrySetBuilder {
	private final List<Entry<?>> entries = new ArrayList<>();

	@FunctionalInterface
	public interface RegistryBootstrap<T> {
		void run(BootstrapContext<T> context);
	}

	private record Entry<T>(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
	}

	public <T> RegistrySetBuilder add(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
		entries.add(new Entry<>(key, bootstrap));
		return this;
	}

	public List<? extends ResourceKey<? extends Registry<?>>> getEntryKeys() {
		return entries.stream().<ResourceKey<? extends Registry<?>>>map(Entry::key).toList();
	}

	// Runs the bootstraps in the order added. A bootstrap may look up entries of a registry built later: it gets
	// a holder that the later registration binds. Registries not built here are looked up in base; an entry
	// missing there too (vanilla data is not available) is handed out as an unbound holder for its key.
	// The result answers the built registries first, then base's.
	public RegistryAccess build(RegistryAccess base) {
		Map<ResourceKey<?>, Registry<?>> built = new LinkedHashMap<>();
		for (Entry<?> entry : entries) {
			built.put(entry.key(), newRegistry(entry));
		}
		for (Entry<?> entry : entries) {
			runBootstrap(entry, built, base);
		}
		for (Registry<?> registry : built.values()) {
			List<?> unbound = registry.unboundKeys();
			if (!unbound.isEmpty()) {
				throw new IllegalStateException("Unbound values in registry " + registry.key().location() + ": " + unbound);
			}
		}
		RegistryAccess builtAccess = new RegistryAccess.ImmutableRegistryAccess(built.values());
		return new RegistryAccess() {
			@Override
			public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
				Optional<Registry<E>> own = builtAccess.registry(key);
				return own.isPresent() ? own : base.registry(key);
			}

			@Override
			public Stream<Registry<?>> registries() {
				return Stream.concat(builtAccess.registries(), base.registries().filter(r -> !built.containsKey(r.key())));
			}
		};
	}

	private static <T> Registry<T> newRegistry(Entry<T> entry) {
		return new Registry<>(entry.key());
	}

	@SuppressWarnings("unchecked")
	private static <T> void runBootstrap(Entry<T> entry, Map<ResourceKey<?>, Registry<?>> built, RegistryAccess base) {
		Registry<T> registry = (Registry<T>) built.get(entry.key());
		entry.bootstrap().run(new BootstrapContext<>() {
			@Override
			public Holder.Reference<T> register(ResourceKey<T> key, T value) {
				return registry.register(key, value);
			}

			@Override
			public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> registryKey) {
				Registry<S> own = (Registry<S>) built.get(registryKey);
				if (own != null) {
					return getter(key -> Optional.of(own.getOrCreateHolder(key)), tag -> Optional.of(own.getOrCreateTag(tag)));
				}
				Optional<Registry<S>> fromBase = base.registry(registryKey);
				return getter(key -> Optional.of(fromBase.flatMap(r -> r.getHolder(key)).orElseGet(() -> Holder.Reference.createStandAlone(key))),
						tag -> Optional.of(fromBase.flatMap(r -> r.getTag(tag)).orElseGet(() -> new HolderSet.Named<>(tag))));
			}
		});
	}

	private static <S> HolderGetter<S> getter(Function<ResourceKey<S>, Optional<Holder.Reference<S>>> byKey,
			Function<TagKey<S>, Optional<HolderSet.Named<S>>> byTag) {
		return new HolderGetter<>() {
			@Override
			public Optional<Holder.Reference<S>> get(ResourceKey<S> key) {
				return byKey.apply(key);
			}

			@Override
			public Optional<HolderSet.Named<S>> get(TagKey<S> tag) {
				return byTag.apply(tag);
			}
		};
	}
}
