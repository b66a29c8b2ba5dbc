// Stand-in for NeoForge: BiomeModifiers, the built-in biome modifier kinds and their codecs.
package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.registries.holdersets.OrHolderSet;

/**
 * Reads and writes biome modifiers of one kind, neoforge:add_features. NeoForge looks kinds up in
 * a serializer registry, but in this stub every other kind throws IllegalArgumentException.
 */
public final class BiomeModifiers {
	private BiomeModifiers() {
	}

	/** Adds placed features to the biomes, in one generation step. */
	public record AddFeaturesBiomeModifier(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, GenerationStep.Decoration step)
			implements BiomeModifier {
		public static final MapCodec<AddFeaturesBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
				holderSet(Registries.BIOME).fieldOf("biomes").forGetter(AddFeaturesBiomeModifier::biomes),
				holderSet(Registries.PLACED_FEATURE).fieldOf("features").forGetter(AddFeaturesBiomeModifier::features),
				Codec.STRING.xmap(name -> GenerationStep.Decoration.valueOf(name.toUpperCase(Locale.ROOT)), step -> step.name().toLowerCase(Locale.ROOT))
						.fieldOf("step").forGetter(AddFeaturesBiomeModifier::step))
				.apply(instance, AddFeaturesBiomeModifier::new));

		@Override
		public MapCodec<? extends BiomeModifier> codec() {
			return CODEC;
		}
	}

	private static final String ADD_FEATURES = "neoforge:add_features";

	static String typeOf(MapCodec<? extends BiomeModifier> codec) {
		if (codec == AddFeaturesBiomeModifier.CODEC)
			return ADD_FEATURES;
		throw new IllegalArgumentException("Unknown biome modifier kind " + codec);
	}

	static MapCodec<? extends BiomeModifier> codecOf(String type) {
		if (type.equals(ADD_FEATURES))
			return AddFeaturesBiomeModifier.CODEC;
		throw new IllegalArgumentException("Unknown biome modifier type " + type);
	}

	/**
	 * A holder set as data: "#namespace:tag" for a tag, a list of ids for listed entries, {"type": "neoforge:or", "values": [...]}
	 * for a union. Reading resolves ids through the registries that RegistryOps knows.
	 */
	private static <T> Codec<HolderSet<T>> holderSet(ResourceKey<? extends Registry<T>> registry) {
		return new Codec<>() {
			@Override
			public <D> DataResult<D> encodeStart(DynamicOps<D> ops, HolderSet<T> set) {
				if (set instanceof OrHolderSet<T> or) {
					List<D> values = new ArrayList<>();
					for (HolderSet<T> part : or.getComponents()) {
						DataResult<D> encoded = encodeStart(ops, part);
						if (encoded.isError())
							return encoded;
						values.add(encoded.getOrThrow());
					}
					Map<String, D> map = new LinkedHashMap<>();
					map.put("type", ops.createString("neoforge:or"));
					map.put("values", ops.createList(values));
					return DataResult.success(ops.createMap(map));
				}
				Optional<TagKey<T>> tag = set.unwrapKey();
				if (tag.isPresent())
					return DataResult.success(ops.createString("#" + tag.get().location()));
				List<D> ids = new ArrayList<>();
				for (Holder<T> holder : set) {
					Optional<ResourceKey<T>> key = holder.unwrapKey();
					if (key.isEmpty())
						return DataResult.error(() -> "Can't write an unregistered entry of " + registry.location());
					ids.add(ops.createString(key.get().location().toString()));
				}
				return DataResult.success(ops.createList(ids));
			}

			@Override
			public <D> DataResult<HolderSet<T>> parse(DynamicOps<D> ops, D input) {
				if (!(ops instanceof RegistryOps<D> registryOps))
					return DataResult.error(() -> "Reading a holder set of " + registry.location() + " needs the registries");
				Optional<HolderGetter<T>> getter = registryOps.getter(registry);
				if (getter.isEmpty())
					return DataResult.error(() -> "Unknown registry " + registry.location());
				DataResult<String> text = ops.getStringValue(input);
				if (text.isSuccess()) {
					String value = text.getOrThrow();
					// A lone id without # is an error here, while the vanilla holder set codec
					// reads it as a one-entry list.
					if (!value.startsWith("#"))
						return DataResult.error(() -> "Not a tag: " + value);
					return DataResult.success(getter.get().getOrThrow(TagKey.create(registry, ResourceLocation.parse(value.substring(1)))));
				}
				DataResult<List<D>> list = ops.getList(input);
				if (list.isSuccess()) {
					List<Holder<T>> holders = new ArrayList<>();
					for (D element : list.getOrThrow()) {
						// A non-string element throws from getOrThrow here, where vanilla codecs
						// give an error result instead.
						String id = ops.getStringValue(element).getOrThrow();
						holders.add(getter.get().getOrThrow(ResourceKey.create(registry, ResourceLocation.parse(id))));
					}
					return DataResult.success(HolderSet.direct(holders));
				}
				DataResult<Map<String, D>> map = ops.getMap(input);
				// Any map holding values is read as a union and its type field is never checked,
				// whereas NeoForge picks the holder set kind from it.
				if (map.isError() || !map.getOrThrow().containsKey("values"))
					return DataResult.error(() -> "Not a holder set: " + input);
				List<HolderSet<T>> parts = new ArrayList<>();
				for (D element : ops.getList(map.getOrThrow().get("values")).getOrThrow()) {
					DataResult<HolderSet<T>> part = parse(ops, element);
					if (part.isError())
						return part;
					parts.add(part.getOrThrow());
				}
				return DataResult.success(new OrHolderSet<>(parts));
			}
		};
	}
}
