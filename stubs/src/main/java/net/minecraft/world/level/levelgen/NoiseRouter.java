// Stand-in for Minecraft: NoiseRouter, the density functions a noise generator reads.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.Function;

public record NoiseRouter(DensityFunction barrierNoise, DensityFunction fluidLevelFloodednessNoise, DensityFunction fluidLevelSpreadNoise,
		DensityFunction lavaNoise, DensityFunction temperature, DensityFunction vegetation, DensityFunction continents,
		DensityFunction erosion, DensityFunction depth, DensityFunction ridges, DensityFunction initialDensityWithoutJaggedness,
		DensityFunction finalDensity, DensityFunction veinToggle, DensityFunction veinRidged, DensityFunction veinGap) {
	public static final Codec<NoiseRouter> CODEC = RecordCodecBuilder.create(instance -> RecordCodecBuilder.build(List.of(
			field("barrier_noise", NoiseRouter::barrierNoise),
			field("fluid_level_floodedness_noise", NoiseRouter::fluidLevelFloodednessNoise),
			field("fluid_level_spread_noise", NoiseRouter::fluidLevelSpreadNoise),
			field("lava_noise", NoiseRouter::lavaNoise),
			field("temperature", NoiseRouter::temperature),
			field("vegetation", NoiseRouter::vegetation),
			field("continents", NoiseRouter::continents),
			field("erosion", NoiseRouter::erosion),
			field("depth", NoiseRouter::depth),
			field("ridges", NoiseRouter::ridges),
			field("initial_density_without_jaggedness", NoiseRouter::initialDensityWithoutJaggedness),
			field("final_density", NoiseRouter::finalDensity),
			field("vein_toggle", NoiseRouter::veinToggle),
			field("vein_ridged", NoiseRouter::veinRidged),
			field("vein_gap", NoiseRouter::veinGap)), v -> new NoiseRouter((DensityFunction) v.get(0), (DensityFunction) v.get(1), (DensityFunction) v.get(2), (DensityFunction) v.get(3), (DensityFunction) v.get(4), (DensityFunction) v.get(5), (DensityFunction) v.get(6), (DensityFunction) v.get(7), (DensityFunction) v.get(8), (DensityFunction) v.get(9), (DensityFunction) v.get(10), (DensityFunction) v.get(11), (DensityFunction) v.get(12), (DensityFunction) v.get(13), (DensityFunction) v.get(14))));

	private static RecordCodecBuilder<NoiseRouter, DensityFunction> field(String name, Function<NoiseRouter, DensityFunction> getter) {
		// Minecraft reads these fields with DensityFunction.HOLDER_HELPER_CODEC, which also takes
		// a density function's registry id; this stub uses DIRECT_CODEC.
		return DensityFunction.DIRECT_CODEC.fieldOf(name).forGetter(getter);
	}

	public NoiseRouter mapAll(DensityFunction.Visitor visitor) {
		return new NoiseRouter(barrierNoise.mapAll(visitor), fluidLevelFloodednessNoise.mapAll(visitor), fluidLevelSpreadNoise.mapAll(visitor),
				lavaNoise.mapAll(visitor), temperature.mapAll(visitor), vegetation.mapAll(visitor), continents.mapAll(visitor),
				erosion.mapAll(visitor), depth.mapAll(visitor), ridges.mapAll(visitor), initialDensityWithoutJaggedness.mapAll(visitor),
				finalDensity.mapAll(visitor), veinToggle.mapAll(visitor), veinRidged.mapAll(visitor), veinGap.mapAll(visitor));
	}
}
