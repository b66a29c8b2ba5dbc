// Stand-in for Minecraft: Climate, biome selection by nearest climate point (values quantised by 10000).
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.List;
import net.minecraft.world.level.levelgen.DensityFunction;

public final class Climate {
	private static final float QUANTIZATION_FACTOR = 10000.0F;

	private Climate() {
	}

	public static long quantizeCoord(float value) {
		return (long) (value * QUANTIZATION_FACTOR);
	}

	static float unquantize(long value) {
		return value / QUANTIZATION_FACTOR;
	}

	public static ParameterPoint parameters(Parameter temperature, Parameter humidity, Parameter continentalness, Parameter erosion,
			Parameter depth, Parameter weirdness, float offset) {
		return new ParameterPoint(temperature, humidity, continentalness, erosion, depth, weirdness, quantizeCoord(offset));
	}

	public record Parameter(long min, long max) {
		// A point is written as one number, a span as [min, max].
		public static final Codec<Parameter> CODEC = new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Parameter p) {
				return DataResult.success(p.min == p.max ? ops.createFloat(unquantize(p.min))
						: ops.createList(List.of(ops.createFloat(unquantize(p.min)), ops.createFloat(unquantize(p.max)))));
			}

			@Override
			public <T> DataResult<Parameter> parse(DynamicOps<T> ops, T input) {
				// Any value is accepted here, whereas Minecraft's parameter codec rejects numbers
				// outside -2 to 2.
				DataResult<Number> number = ops.getNumberValue(input);
				if (number.isSuccess()) {
					return number.map(n -> point(n.floatValue()));
				}
				return ops.getList(input).flatMap(list -> {
					if (list.size() != 2) {
						return DataResult.error(() -> "A climate span needs [min, max]");
					}
					DataResult<Number> min = ops.getNumberValue(list.get(0));
					DataResult<Number> max = ops.getNumberValue(list.get(1));
					return min.flatMap(lo -> max.map(hi -> span(lo.floatValue(), hi.floatValue())));
				});
			}
		};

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
		private static final String[] NAMES = {"temperature", "humidity", "continentalness", "erosion", "depth", "weirdness"};

		public static final Codec<ParameterPoint> CODEC = new MapCodec<ParameterPoint>() {
			@Override
			public <T> DataResult<Map<String, T>> encode(ParameterPoint p, DynamicOps<T> ops, Map<String, T> prefix) {
				Parameter[] values = {p.temperature, p.humidity, p.continentalness, p.erosion, p.depth, p.weirdness};
				for (int i = 0; i < NAMES.length; i++) {
					prefix.put(NAMES[i], Parameter.CODEC.encodeStart(ops, values[i]).getOrThrow());
				}
				prefix.put("offset", ops.createFloat(unquantize(p.offset)));
				return DataResult.success(prefix);
			}

			@Override
			public <T> DataResult<ParameterPoint> decode(DynamicOps<T> ops, Map<String, T> map) {
				Parameter[] values = new Parameter[NAMES.length];
				for (int i = 0; i < NAMES.length; i++) {
					T value = map.get(NAMES[i]);
					String name = NAMES[i];
					if (value == null) {
						return DataResult.error(() -> "Missing climate parameter " + name);
					}
					DataResult<Parameter> parameter = Parameter.CODEC.parse(ops, value);
					if (parameter.isError()) {
						return DataResult.error(() -> "Bad climate parameter " + name);
					}
					values[i] = parameter.getOrThrow();
				}
				T offset = map.get("offset");
				if (offset == null) {
					return DataResult.error(() -> "Missing climate offset");
				}
				// Any number is taken as the offset here, whereas Minecraft's codec accepts only 0
				// to 1.
				return ops.getNumberValue(offset).map(o -> new ParameterPoint(values[0], values[1], values[2], values[3], values[4], values[5],
						quantizeCoord(o.floatValue())));
			}
		}.codec();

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

		public List<Pair<ParameterPoint, T>> values() {
			return values;
		}

		// The value whose point is nearest the target; the first listed wins a tie.
		public T findValue(TargetPoint target) {
			// Every entry is scanned in turn here; Minecraft's list searches an R-tree built over
			// the points, starting from its last result.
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
