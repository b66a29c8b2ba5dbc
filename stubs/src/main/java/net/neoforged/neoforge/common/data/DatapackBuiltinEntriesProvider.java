// Stand-in for NeoForge: DatapackBuiltinEntriesProvider, bootstrapped registry entries for the lookup and as data files.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DatapackBuiltinEntriesProvider implements DataProvider {
	/** Element codecs of the datapack registries, declared by whoever knows them (registry setup). */
	private static final Map<ResourceKey<?>, Codec<?>> ELEMENT_CODECS = new ConcurrentHashMap<>();

	private final PackOutput output;
	private final CompletableFuture<HolderLookup.Provider> registries;
	private final RegistrySetBuilder builder;
	private final Set<String> modIds;

	public DatapackBuiltinEntriesProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
			RegistrySetBuilder datapackEntriesBuilder, Set<String> modIds) {
		this.output = output;
		this.builder = datapackEntriesBuilder;
		this.modIds = Set.copyOf(modIds);
		this.registries = registries.thenApply(base -> datapackEntriesBuilder.build(access(base)));
	}

	/** Declares how entries of a datapack registry are written. */
	public static <T> void registerElementCodec(ResourceKey<? extends Registry<T>> registry, Codec<T> codec) {
		ELEMENT_CODECS.put(registry, codec);
	}

	/** The given registries with the bootstrapped entries added. */
	public CompletableFuture<HolderLookup.Provider> getRegistryProvider() {
		return registries;
	}

	@Override
	public CompletableFuture<?> run(CachedOutput cache) {
		return registries.thenCompose(lookup -> {
			List<CompletableFuture<?>> writes = new ArrayList<>();
			for (ResourceKey<? extends Registry<?>> key : builder.getEntryKeys()) {
				writeRegistry(cache, lookup, key, writes);
			}
			return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
		});
	}

	@SuppressWarnings("unchecked")
	private <T> void writeRegistry(CachedOutput cache, HolderLookup.Provider lookup, ResourceKey<? extends Registry<?>> key,
			List<CompletableFuture<?>> writes) {
		Codec<T> codec = (Codec<T>) ELEMENT_CODECS.get(key);
		if (codec == null) {
			// Without a declared codec the entries still reach the lookup, but no file is written.
			System.err.println("[datagen] no element codec declared for datapack registry " + key.location() + ", not written");
			return;
		}
		HolderLookup.RegistryLookup<T> registry = lookup.lookupOrThrow((ResourceKey<? extends Registry<? extends T>>) key);
		PackOutput.PathProvider paths = output.createPathProvider(PackOutput.Target.DATA_PACK, directory(key.location()));
		registry.listElements().forEach(holder -> {
			ResourceLocation id = holder.key().location();
			if (modIds.contains(id.getNamespace())) {
				JsonElement json = codec.encodeStart(JsonOps.INSTANCE, holder.value()).getOrThrow();
				writes.add(DataProvider.saveStable(cache, json, paths.json(id)));
			}
		});
	}

	/** Vanilla registries sit under their path, others under namespace/path. */
	private static String directory(ResourceLocation registry) {
		return registry.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? registry.getPath()
				: registry.getNamespace() + "/" + registry.getPath();
	}

	private static RegistryAccess access(HolderLookup.Provider base) {
		if (base instanceof RegistryAccess access) {
			return access;
		}
		return new RegistryAccess() {
			@Override
			public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
				return Optional.empty();
			}

			@Override
			public Stream<Registry<?>> registries() {
				return Stream.empty();
			}

			@Override
			public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
				return base.lookup(registryKey);
			}
		};
	}

	@Override
	public String getName() {
		return "Registries";
	}
}
