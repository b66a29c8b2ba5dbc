// Stand-in for Minecraft: BiomeSource, which biome lies at a quart position.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public abstract class BiomeSource {
	private static final ResourceLocation MULTI_NOISE = ResourceLocation.withDefaultNamespace("multi_noise");
	private static final ResourceLocation FIXED = ResourceLocation.withDefaultNamespace("fixed");
	// Only multi-noise sources are written as data here; a flat generator's fixed source comes from its settings.
	public static final Codec<BiomeSource> CODEC = ResourceLocation.CODEC.dispatch("type",
			source -> source instanceof MultiNoiseBiomeSource ? MULTI_NOISE : FIXED, BiomeSource::codecFor);

	private static MapCodec<? extends BiomeSource> codecFor(ResourceLocation id) {
		if (MULTI_NOISE.equals(id)) {
			return MultiNoiseBiomeSource.CODEC;
		}
		// Fixed and every other type fail here, whereas Minecraft's codec reads and writes each
		// registered biome source type.
		return new MapCodec<BiomeSource>() {
			@Override
			public <T> DataResult<Map<String, T>> encode(BiomeSource input, DynamicOps<T> ops, Map<String, T> prefix) {
				return DataResult.error(() -> "Biome source type " + id + " is not written as data here");
			}

			@Override
			public <T> DataResult<BiomeSource> decode(DynamicOps<T> ops, Map<String, T> input) {
				return DataResult.error(() -> "Biome source type " + id + " is not read from data here");
			}
		};
	}

	public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
