// Stand-in for Minecraft: Climate, biome selection by nearest climate point (values quantised by 10000).
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import net.minecraft.world.level.levelgen.DensityFunction;

public final class Climate {
	private static final float QUANTIZATION_FACTOR = 10000.0F;

	private Climate() {
	}

	public static long quantizeCoord(float value) {
		return (long) (value * QUANTIZATION_FACTOR);
	}

	public static ParameterPoint parameters(Parameter temperature, Parameter humidity, Parameter continentalness, Parameter erosion,
			Parameter depth, Parameter weirdness, float offset) {
		return new ParameterPoint(temperature, humidity, continentalness, erosion, depth, weirdness, quantizeCoord(offset));
	}

	public record Parameter(long min, long max) {
		public static Parameter point(float value) {
			return span(value, value);
		}

		public static Parameter span(float min, float max) {
			if (min > max) {
				throw new IllegalArgumentException("min > max: " + min + " " + max);
			}
			return new Parameter(quantizeCoord(min), quantizeCoord(max));
		}

		// Distance from a value to this range, 0 inside it.
		public long distance(long value) {
			long above = value - max;
			long below = min - value;
			return above > 0 ? above : Math.max(below, 0);
		}
	}

	public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness, Parameter erosion,
			Parameter depth, Parameter weirdness, long offset) {
		long fitness(TargetPoint target) {
			return square(temperature.distance(target.temperature())) + square(humidity.distance(target.humidity()))
					+ square(continentalness.distance(target.continentalness())) + square(erosion.distance(target.erosion()))
					+ square(depth.distance(target.depth())) + square(weirdness.distance(target.weirdness())) + square(offset);
		}

		private static long square(long v) {
			return v * v;
		}
	}

	public record TargetPoint(long temperature, long humidity, long continentalness, long erosion, long depth, long weirdness) {
	}

	public static class ParameterList<T> {
		private final List<Pair<ParameterPoint, T>> values;

		public ParameterList(List<Pair<ParameterPoint, T>> values) {
			if (values.isEmpty()) {
				throw new IllegalArgumentException("Need at least one value");
			}
			this.values = List.copyOf(values);
		}

		// The value whose point is nearest the target; the first listed wins a tie.
		public T findValue(TargetPoint target) {
			Pair<ParameterPoint, T> best = values.get(0);
			long bestFitness = best.getFirst().fitness(target);
			for (Pair<ParameterPoint, T> entry : values) {
				long fitness = entry.getFirst().fitness(target);
				if (fitness < bestFitness) {
					best = entry;
					bestFitness = fitness;
				}
			}
			return best.getSecond();
		}
	}

	public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness, DensityFunction erosion,
			DensityFunction depth, DensityFunction weirdness, List<ParameterPoint> spawnTarget) {
		// Takes quart (4-block) coordinates, as biome lookups do.
		public TargetPoint sample(int quartX, int quartY, int quartZ) {
			DensityFunction.FunctionContext at = new DensityFunction.SinglePointContext(quartX << 2, quartY << 2, quartZ << 2);
			return new TargetPoint(quantizeCoord((float) temperature.compute(at)), quantizeCoord((float) humidity.compute(at)),
					quantizeCoord((float) continentalness.compute(at)), quantizeCoord((float) erosion.compute(at)),
					quantizeCoord((float) depth.compute(at)), quantizeCoord((float) weirdness.compute(at)));
		}
	}
}
