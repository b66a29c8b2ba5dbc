// Stand-in for Minecraft: RegistryDataLoader, fills the datapack registries from the data files with their element codecs.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import org.slf4j.Logger;

/**
 * Minecraft's loader is handed the list of registries to fill; here load always fills the fixed
 * list below plus the mods' registries, and adds entries of its own through addDefaultOverworld.
 */
public final class RegistryDataLoader {
	private static final Logger LOGGER = LogUtils.getLogger();

	// A datapack registry and the codec its files are read (and data generation writes them) with.
	public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {
	}

	// The vanilla datapack registries that have codecs here, in load order: an entry may refer to entries of the ones before.
	public static final List<RegistryData<?>> WORLDGEN_REGISTRIES = List.of(
			new RegistryData<>(Registries.DIMENSION_TYPE, DimensionType.DIRECT_CODEC),
			new RegistryData<>(Registries.DAMAGE_TYPE, DamageType.CODEC),
			new RegistryData<>(Registries.NOISE_SETTINGS, NoiseGeneratorSettings.DIRECT_CODEC),
			new RegistryData<>(Registries.CONFIGURED_FEATURE, ConfiguredFeature.DIRECT_CODEC),
			new RegistryData<>(Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC),
			new RegistryData<>(Registries.BIOME, Biome.DIRECT_CODEC),
			new RegistryData<>(Registries.STRUCTURE, Structure.DIRECT_CODEC),
			new RegistryData<>(Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC),
			new RegistryData<>(Registries.LEVEL_STEM, LevelStem.CODEC));

	// Datapack registries whose entries are neither read nor written here (world generation is not rebuilt): they exist,
	// empty, and a reference into them stays an unbound holder for its key.
	public static final List<ResourceKey<? extends Registry<?>>> UNREAD_REGISTRIES = List.of(
			Registries.NOISE, Registries.CONFIGURED_CARVER);

	private RegistryDataLoader() {
	}

	// The built-in registries plus the datapack ones (vanilla and the mods'), filled from the classpath's data, with every
	// registry's tags bound.
	public static RegistryAccess load(Collection<? extends Registry<?>> builtIn, List<DataPackRegistryEvent.DataPackRegistryData<?>> modRegistries) {
		return load(ResourceManager.ofClasspath(PackType.SERVER_DATA), builtIn, modRegistries);
	}

	public static RegistryAccess load(ResourceManager resources, Collection<? extends Registry<?>> builtIn,
			List<DataPackRegistryEvent.DataPackRegistryData<?>> modRegistries) {
		List<RegistryData<?>> toLoad = new ArrayList<>(WORLDGEN_REGISTRIES);
		for (DataPackRegistryEvent.DataPackRegistryData<?> data : modRegistries) {
			toLoad.add(asRegistryData(data));
		}
		Map<ResourceKey<?>, Registry<?>> loaded = new LinkedHashMap<>();
		Map<ResourceKey<?>, List<Holder.Reference<?>>> handedOut = new LinkedHashMap<>();
		for (RegistryData<?> data : toLoad) {
			loaded.put(data.key(), new Registry<>(data.key()));
		}
		for (ResourceKey<? extends Registry<?>> key : UNREAD_REGISTRIES) {
			loaded.put(key, emptyRegistry(key));
		}
		List<Registry<?>> all = new ArrayList<>(builtIn);
		all.removeIf(registry -> loaded.containsKey(registry.key()));
		all.addAll(loaded.values());
		RegistryAccess access = new RegistryAccess.ImmutableRegistryAccess(all);

		RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, loadingLookup(access, loaded, handedOut));
		List<String> errors = new ArrayList<>();
		for (RegistryData<?> data : toLoad) {
			loadRegistry(resources, ops, data, access, errors);
		}
		// The holders this step takes come straight from the registries, not through the loading
		// lookup, so they never enter handedOut: an unbound plains biome or overworld noise
		// settings id is not reported by the check below.
		addDefaultOverworld(access);
		for (RegistryData<?> data : toLoad) {
			for (Holder.Reference<?> holder : handedOut.getOrDefault(data.key(), List.of())) {
				if (!holder.isBound()) {
					errors.add("Missing " + data.key().location() + " entry " + holder.key().location() + ", referred to by data");
				}
			}
		}
		if (!errors.isEmpty()) {
			throw new IllegalStateException("Datapack registries failed to load:\n  " + String.join("\n  ", errors));
		}
		TagLoader.loadAndBind(resources, access);
		LOGGER.info("Loaded datapack registries: {}", toLoad.stream()
				.map(data -> data.key().location() + " (" + access.registryOrThrow(data.key()).size() + ")").toList());
		return access;
	}

	@SuppressWarnings("unchecked")
	private static Registry<?> emptyRegistry(ResourceKey<? extends Registry<?>> key) {
		return new Registry<>((ResourceKey<Registry<Object>>) (ResourceKey<?>) key);
	}

	private static <T> RegistryData<T> asRegistryData(DataPackRegistryEvent.DataPackRegistryData<T> data) {
		return new RegistryData<>(data.key(), data.elementCodec());
	}

	// Reads data/<namespace>/<registry folder>/**.json; each file's id is its namespace and its path inside that folder.
	private static <T> void loadRegistry(ResourceManager resources, RegistryOps<JsonElement> ops, RegistryData<T> data,
			RegistryAccess access, List<String> errors) {
		Registry<T> registry = access.registryOrThrow(data.key());
		String directory = Registries.elementsDirPath(data.key());
		resources.listResources(directory, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
			String path = file.getPath();
			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
					path.substring(directory.length() + 1, path.length() - ".json".length()));
			DataResult<T> result;
			try {
				result = data.elementCodec().parse(ops, read(resource));
			} catch (IOException | RuntimeException e) {
				result = DataResult.error(e::toString);
			}
			result.error().ifPresent(error -> errors.add(data.key().location() + " " + id + ": " + error.message()));
			result.result().ifPresent(value -> registry.register(ResourceKey.create(data.key(), id), value));
		});
	}

	private static JsonElement read(Resource resource) throws IOException {
		try (Reader reader = resource.openAsReader()) {
			return JsonParser.parseReader(reader);
		}
	}

	// While loading, an id of a datapack registry gets its holder even before (or without) its entry: entries of one
	// registry may refer to each other, and the ones never bound are reported after. Built-in entries must exist.
	private static HolderLookup.Provider loadingLookup(RegistryAccess access, Map<ResourceKey<?>, Registry<?>> loaded,
			Map<ResourceKey<?>, List<Holder.Reference<?>>> handedOut) {
		return new HolderLookup.Provider() {
			@Override
			@SuppressWarnings("unchecked")
			public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
				Registry<T> registry = (Registry<T>) loaded.get(registryKey);
				if (registry == null) {
					return access.lookup(registryKey);
				}
				return Optional.of(new HolderLookup.RegistryLookup<>() {
					@Override
					public ResourceKey<? extends Registry<? extends T>> key() {
						return registry.key();
					}

					@Override
					public Stream<Holder.Reference<T>> listElements() {
						return registry.holders();
					}

					@Override
					public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
						Holder.Reference<T> holder = registry.getOrCreateHolder(key);
						handedOut.computeIfAbsent(registryKey, k -> new ArrayList<>()).add(holder);
						return Optional.of(holder);
					}

					@Override
					public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
						return Optional.of(registry.getOrCreateTag(tag));
					}
				});
			}
		};
	}

	// The world preset's overworld, for data without one (the vanilla data pack is not here): the vanilla overworld
	// dimension type, and a noise generator whose noise settings and single biome are unbound ids.
	private static void addDefaultOverworld(RegistryAccess access) {
		Registry<DimensionType> types = access.registryOrThrow(Registries.DIMENSION_TYPE);
		ResourceKey<DimensionType> overworldType = ResourceKey.create(Registries.DIMENSION_TYPE, Level.OVERWORLD.location());
		if (!types.containsKey(overworldType.location())) {
			types.register(overworldType, new DimensionType(OptionalLong.empty(), true, false, false, true, 1.0, true, false, -64, 384, 384,
					BlockTags.INFINIBURN_OVERWORLD, BuiltinDimensionTypes.OVERWORLD_EFFECTS, 0.0F,
					new DimensionType.MonsterSettings(false, true, UniformInt.of(0, 7), 0)));
		}
		Registry<LevelStem> stems = access.registryOrThrow(Registries.LEVEL_STEM);
		ResourceKey<LevelStem> overworld = ResourceKey.create(Registries.LEVEL_STEM, Level.OVERWORLD.location());
		if (!stems.containsKey(overworld.location())) {
			Climate.Parameter zero = Climate.Parameter.point(0.0F);
			Holder<Biome> plains = access.registryOrThrow(Registries.BIOME)
					.getOrCreateHolder(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("plains")));
			MultiNoiseBiomeSource biomes = MultiNoiseBiomeSource.createFromList(new Climate.ParameterList<>(
					List.of(Pair.of(Climate.parameters(zero, zero, zero, zero, zero, zero, 0.0F), plains))));
			stems.register(overworld, new LevelStem(types.getHolderOrThrow(overworldType), new NoiseBasedChunkGenerator(biomes,
					access.registryOrThrow(Registries.NOISE_SETTINGS).getOrCreateHolder(
							ResourceKey.create(Registries.NOISE_SETTINGS, ResourceLocation.withDefaultNamespace("overworld"))))));
		}
	}
}
