// Stand-in for Minecraft: RandomState, a world's seeded noises and the router and climate sampler built on them.
package net.minecraft.world.level.levelgen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class RandomState {
	private final HolderGetter<NormalNoise.NoiseParameters> noises;
	private final long seed;
	private final Map<ResourceKey<NormalNoise.NoiseParameters>, NormalNoise> noiseCache = new HashMap<>();
	private final NoiseRouter router;
	private final Climate.Sampler sampler;

	private RandomState(NoiseRouter settingsRouter, List<Climate.ParameterPoint> spawnTarget, HolderGetter<NormalNoise.NoiseParameters> noises,
			long seed) {
		this.noises = noises;
		this.seed = seed;
		this.router = settingsRouter.mapAll(new DensityFunction.Visitor() {
			@Override
			public DensityFunction apply(DensityFunction function) {
				return function;
			}

			@Override
			public DensityFunction.NoiseHolder visitNoise(DensityFunction.NoiseHolder holder) {
				return holder.noiseData().unwrapKey()
						.map(key -> new DensityFunction.NoiseHolder(holder.noiseData(), getOrCreateNoise(key)))
						.orElseGet(() -> new DensityFunction.NoiseHolder(holder.noiseData(), create(holder.noiseData().value(), 0L)));
			}
		});
		this.sampler = new Climate.Sampler(router.temperature(), router.vegetation(), router.continents(), router.erosion(),
				router.depth(), router.ridges(), spawnTarget);
	}

	public static RandomState create(NoiseGeneratorSettings settings, HolderGetter<NormalNoise.NoiseParameters> noises, long seed) {
		return new RandomState(settings.noiseRouter(), settings.spawnTarget(), noises, seed);
	}

	// For a generator whose noise settings are not there (an id the data does not hold): every router function is 0, the
	// noises still answer by id.
	public static RandomState withoutSettings(HolderGetter<NormalNoise.NoiseParameters> noises, long seed) {
		DensityFunction zero = DensityFunctions.zero();
		return new RandomState(new NoiseRouter(zero, zero, zero, zero, zero, zero, zero, zero, zero, zero, zero, zero, zero, zero, zero),
				List.of(), noises, seed);
	}

	// Each noise gets its own seed from the world seed and its id; a noise missing from the registry reads as 0 everywhere.
	public NormalNoise getOrCreateNoise(ResourceKey<NormalNoise.NoiseParameters> key) {
		return noiseCache.computeIfAbsent(key, k -> {
			NormalNoise.NoiseParameters parameters = noises.get(k).filter(Holder::isBound).map(Holder::value)
					.orElseGet(() -> new NormalNoise.NoiseParameters(0, List.of(0.0)));
			return create(parameters, k.location().hashCode());
		});
	}

	private NormalNoise create(NormalNoise.NoiseParameters parameters, long salt) {
		return NormalNoise.create(new LegacyRandomSource(seed ^ salt * 0x5DEECE66DL), parameters);
	}

	public NoiseRouter router() {
		return router;
	}

	public Climate.Sampler sampler() {
		return sampler;
	}
}
