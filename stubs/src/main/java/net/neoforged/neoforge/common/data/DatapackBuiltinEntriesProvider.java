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
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class DatapackBuiltinEntriesProvider implements DataProvider {
	/** Element codecs of the mods' datapack registries, declared when the host posts DataPackRegistryEvent.NewRegistry. */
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
		// NeoForge's provider has no such method, because it finds the codecs of mod datapack
		// registries itself; code that calls this will not compile against NeoForge.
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

	/** The codec a registry's files are read with: vanilla's from RegistryDataLoader, else the one a mod declared. */
	@Nullable
	private static Codec<?> elementCodec(ResourceKey<?> key) {
		for (RegistryDataLoader.RegistryData<?> data : RegistryDataLoader.WORLDGEN_REGISTRIES) {
			if (data.key().equals(key)) {
				return data.elementCodec();
			}
		}
		return ELEMENT_CODECS.get(key);
	}

	@SuppressWarnings("unchecked")
	private <T> void writeRegistry(CachedOutput cache, HolderLookup.Provider lookup, ResourceKey<? extends Registry<?>> key,
			List<CompletableFuture<?>> writes) {
		Codec<T> codec = (Codec<T>) elementCodec(key);
		if (codec == null) {
			// Without a codec the entries still reach the lookup, but no file is written.
			System.err.println("[datagen] no element codec for datapack registry " + key.location() + ", not written");
			return;
		}
		HolderLookup.RegistryLookup<T> registry = lookup.lookupOrThrow((ResourceKey<? extends Registry<? extends T>>) key);
		PackOutput.PathProvider paths = output.createPathProvider(PackOutput.Target.DATA_PACK, Registries.elementsDirPath(key));
		RegistryOps<JsonElement> ops = lookup.createSerializationContext(JsonOps.INSTANCE);
		registry.listElements().forEach(holder -> {
			ResourceLocation id = holder.key().location();
			if (modIds.contains(id.getNamespace())) {
				JsonElement json = codec.encodeStart(ops, holder.value()).getOrThrow();
				writes.add(DataProvider.saveStable(cache, json, paths.json(id)));
			}
		});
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
