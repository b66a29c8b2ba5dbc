// Stand-in for Minecraft: BiomeGenerationSettings, a biome's placed features per generation step.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Locale;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
	// The placed features by generation step name, each by its id; carvers are not held here.
	public static final Codec<BiomeGenerationSettings> CODEC = Codec.unboundedMap(
			Codec.STRING.xmap(name -> GenerationStep.Decoration.valueOf(name.toUpperCase(Locale.ROOT)), step -> step.name().toLowerCase(Locale.ROOT)),
			RegistryFileCodec.create(Registries.PLACED_FEATURE, null).listOf()).xmap(features -> {
				// Minecraft writes "features" as a list of feature lists in generation-step order,
				// beside a "carvers" field.
				Map<GenerationStep.Decoration, List<Holder<PlacedFeature>>> copy = new EnumMap<>(GenerationStep.Decoration.class);
				features.forEach((step, list) -> copy.put(step, List.copyOf(list)));
				return new BiomeGenerationSettings(copy);
			}, settings -> settings.features);

	private final Map<GenerationStep.Decoration, List<Holder<PlacedFeature>>> features;

	private BiomeGenerationSettings(Map<GenerationStep.Decoration, List<Holder<PlacedFeature>>> features) {
		this.features = features;
	}

	public static class Builder {
		private final Map<GenerationStep.Decoration, List<Holder<PlacedFeature>>> features = new EnumMap<>(GenerationStep.Decoration.class);

		/**
		 * Both lookups are ignored here; Minecraft's builder keeps them to resolve features and
		 * carvers given by resource key.
		 */
		public Builder(HolderGetter<PlacedFeature> placedFeatures, HolderGetter<ConfiguredWorldCarver<?>> carvers) {
		}

		public Builder addFeature(GenerationStep.Decoration step, Holder<PlacedFeature> feature) {
			features.computeIfAbsent(step, s -> new ArrayList<>()).add(feature);
			return this;
		}

		public BiomeGenerationSettings build() {
			Map<GenerationStep.Decoration, List<Holder<PlacedFeature>>> copy = new EnumMap<>(GenerationStep.Decoration.class);
			features.forEach((step, list) -> copy.put(step, List.copyOf(list)));
			return new BiomeGenerationSettings(copy);
		}
	}
}
