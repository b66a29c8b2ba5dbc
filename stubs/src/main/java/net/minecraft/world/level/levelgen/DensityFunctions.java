// Stand-in for Minecraft: DensityFunctions, the building blocks of density functions (plain math, no caching).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class DensityFunctions {
	/**
	 * Argument fields here take only a full object with a type. In Minecraft they also take a bare
	 * number as a constant, or the id of a registered density function.
	 */
	private static final MapCodec<DensityFunction> ARGUMENT = DensityFunction.DIRECT_CODEC.fieldOf("argument");
	// The built-in kinds, registered in the density function type registry like the mods' own.
	static final KeyDispatchDataCodec<Constant> CONSTANT = register("constant",
			Codec.DOUBLE.fieldOf("argument").xmap(Constant::new, Constant::value));
	static final KeyDispatchDataCodec<TwoArgument> ADD = register("add", twoArgument(TwoArgument.Type.ADD));
	static final KeyDispatchDataCodec<TwoArgument> MUL = register("mul", twoArgument(TwoArgument.Type.MUL));
	static final KeyDispatchDataCodec<Clamp> CLAMP = register("clamp", RecordCodecBuilder.mapCodec(instance -> instance.group(
			DensityFunction.DIRECT_CODEC.fieldOf("input").forGetter(Clamp::input),
			Codec.DOUBLE.fieldOf("min").forGetter(Clamp::min),
			Codec.DOUBLE.fieldOf("max").forGetter(Clamp::max)).apply(instance, Clamp::new)));
	static final KeyDispatchDataCodec<Mapped> ABS = register("abs", ARGUMENT.xmap(f -> new Mapped(Mapped.Type.ABS, f), Mapped::input));
	static final KeyDispatchDataCodec<Mapped> SQUARE = register("square", ARGUMENT.xmap(f -> new Mapped(Mapped.Type.SQUARE, f), Mapped::input));
	static final KeyDispatchDataCodec<Mapped> CUBE = register("cube", ARGUMENT.xmap(f -> new Mapped(Mapped.Type.CUBE, f), Mapped::input));
	static final KeyDispatchDataCodec<Marker> INTERPOLATED = register("interpolated",
			ARGUMENT.xmap(f -> new Marker(Marker.Type.INTERPOLATED, f), Marker::input));
	static final KeyDispatchDataCodec<Marker> FLAT_CACHE = register("flat_cache",
			ARGUMENT.xmap(f -> new Marker(Marker.Type.FLAT_CACHE, f), Marker::input));
	static final KeyDispatchDataCodec<YClampedGradient> Y_CLAMPED_GRADIENT = register("y_clamped_gradient",
			RecordCodecBuilder.mapCodec(instance -> instance.group(
					Codec.INT.fieldOf("from_y").forGetter(YClampedGradient::fromY),
					Codec.INT.fieldOf("to_y").forGetter(YClampedGradient::toY),
					Codec.DOUBLE.fieldOf("from_value").forGetter(YClampedGradient::fromValue),
					Codec.DOUBLE.fieldOf("to_value").forGetter(YClampedGradient::toValue)).apply(instance, YClampedGradient::new)));
	/**
	 * Minecraft's noise field also accepts the noise parameters written inline. This stub reads
	 * only an id.
	 */
	static final KeyDispatchDataCodec<Noise> NOISE = register("noise", RecordCodecBuilder.mapCodec(instance -> instance.group(
			DensityFunction.NoiseHolder.CODEC.fieldOf("noise").forGetter(Noise::noise),
			Codec.DOUBLE.fieldOf("xz_scale").forGetter(Noise::xzScale),
			Codec.DOUBLE.fieldOf("y_scale").forGetter(Noise::yScale)).apply(instance, Noise::new)));

	private DensityFunctions() {
	}

	private static <F extends DensityFunction> KeyDispatchDataCodec<F> register(String name, MapCodec<F> codec) {
		BuiltInRegistries.DENSITY_FUNCTION_TYPE.register(
				ResourceKey.create(Registries.DENSITY_FUNCTION_TYPE, ResourceLocation.withDefaultNamespace(name)), codec);
		return KeyDispatchDataCodec.of(codec);
	}

	private static MapCodec<TwoArgument> twoArgument(TwoArgument.Type type) {
		return RecordCodecBuilder.mapCodec(instance -> instance.group(
				DensityFunction.DIRECT_CODEC.fieldOf("argument1").forGetter(TwoArgument::a),
				DensityFunction.DIRECT_CODEC.fieldOf("argument2").forGetter(TwoArgument::b)).apply(instance, (a, b) -> new TwoArgument(type, a, b)));
	}

	// The id a function's codec is registered under, for writing it.
	static ResourceLocation typeOf(DensityFunction function) {
		KeyDispatchDataCodec<? extends DensityFunction> codec = function.codec();
		ResourceLocation id = codec == null ? null : BuiltInRegistries.DENSITY_FUNCTION_TYPE.getKey(codec.codec());
		if (id == null) {
			throw new IllegalStateException("Density function of unregistered type: " + function);
		}
		return id;
	}

	static MapCodec<? extends DensityFunction> codecOf(ResourceLocation id) {
		MapCodec<? extends DensityFunction> codec = BuiltInRegistries.DENSITY_FUNCTION_TYPE.get(id);
		if (codec != null) {
			return codec;
		}
		return new MapCodec<DensityFunction>() {
			@Override
			public <T> DataResult<Map<String, T>> encode(DensityFunction input, DynamicOps<T> ops, Map<String, T> prefix) {
				return DataResult.error(() -> "Unknown density function type " + id);
			}

			@Override
			public <T> DataResult<DensityFunction> decode(DynamicOps<T> ops, Map<String, T> input) {
				return DataResult.error(() -> "Unknown density function type " + id);
			}
		};
	}

	public static DensityFunction zero() {
		return constant(0.0);
	}

	public static DensityFunction constant(double value) {
		return new Constant(value);
	}

	public static DensityFunction add(DensityFunction a, DensityFunction b) {
		return new TwoArgument(TwoArgument.Type.ADD, a, b);
	}

	public static DensityFunction mul(DensityFunction a, DensityFunction b) {
		return new TwoArgument(TwoArgument.Type.MUL, a, b);
	}

	// Interpolation and caches only speed up the real generator; here they pass their input through.
	public static DensityFunction interpolated(DensityFunction input) {
		return new Marker(Marker.Type.INTERPOLATED, input);
	}

	public static DensityFunction flatCache(DensityFunction input) {
		return new Marker(Marker.Type.FLAT_CACHE, input);
	}

	public static DensityFunction yClampedGradient(int fromY, int toY, double fromValue, double toValue) {
		return new YClampedGradient(fromY, toY, fromValue, toValue);
	}

	public static DensityFunction noise(Holder<NormalNoise.NoiseParameters> noise, double xzScale, double yScale) {
		return new Noise(new DensityFunction.NoiseHolder(noise), xzScale, yScale);
	}

	static DensityFunction map(DensityFunction input, Mapped.Type type) {
		return new Mapped(type, input);
	}

	record Constant(double value) implements DensityFunction {
		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return CONSTANT;
		}

		@Override
		public double compute(FunctionContext context) {
			return value;
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(this);
		}

		@Override
		public double minValue() {
			return value;
		}

		@Override
		public double maxValue() {
			return value;
		}
	}

	record TwoArgument(Type type, DensityFunction a, DensityFunction b) implements DensityFunction {
		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return type == Type.ADD ? ADD : MUL;
		}

		enum Type { ADD, MUL }

		@Override
		public double compute(FunctionContext context) {
			double x = a.compute(context);
			double y = b.compute(context);
			return type == Type.ADD ? x + y : x * y;
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new TwoArgument(type, a.mapAll(visitor), b.mapAll(visitor)));
		}

		@Override
		public double minValue() {
			if (type == Type.ADD) {
				return a.minValue() + b.minValue();
			}
			return Math.min(Math.min(a.minValue() * b.minValue(), a.minValue() * b.maxValue()), Math.min(a.maxValue() * b.minValue(), a.maxValue() * b.maxValue()));
		}

		@Override
		public double maxValue() {
			if (type == Type.ADD) {
				return a.maxValue() + b.maxValue();
			}
			return Math.max(Math.max(a.minValue() * b.minValue(), a.minValue() * b.maxValue()), Math.max(a.maxValue() * b.minValue(), a.maxValue() * b.maxValue()));
		}
	}

	record Clamp(DensityFunction input, double min, double max) implements DensityFunction {
		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return CLAMP;
		}

		@Override
		public double compute(FunctionContext context) {
			return Math.max(min, Math.min(max, input.compute(context)));
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new Clamp(input.mapAll(visitor), min, max));
		}

		@Override
		public double minValue() {
			return min;
		}

		@Override
		public double maxValue() {
			return max;
		}
	}

	record Mapped(Type type, DensityFunction input) implements DensityFunction {
		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return switch (type) {
				case ABS -> ABS;
				case SQUARE -> SQUARE;
				case CUBE -> CUBE;
			};
		}

		enum Type { ABS, SQUARE, CUBE }

		private double apply(double v) {
			return switch (type) {
				case ABS -> Math.abs(v);
				case SQUARE -> v * v;
				case CUBE -> v * v * v;
			};
		}

		@Override
		public double compute(FunctionContext context) {
			return apply(input.compute(context));
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new Mapped(type, input.mapAll(visitor)));
		}

		@Override
		public double minValue() {
			double lo = input.minValue(), hi = input.maxValue();
			if (type == Type.CUBE) {
				return apply(lo);
			}
			return lo <= 0 && hi >= 0 ? 0.0 : Math.min(apply(lo), apply(hi));
		}

		@Override
		public double maxValue() {
			double lo = input.minValue(), hi = input.maxValue();
			return type == Type.CUBE ? apply(hi) : Math.max(apply(lo), apply(hi));
		}
	}

	record Marker(Type type, DensityFunction input) implements DensityFunction {
		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return type == Type.INTERPOLATED ? INTERPOLATED : FLAT_CACHE;
		}

		enum Type { INTERPOLATED, FLAT_CACHE }

		@Override
		public double compute(FunctionContext context) {
			return input.compute(context);
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new Marker(type, input.mapAll(visitor)));
		}

		@Override
		public double minValue() {
			return input.minValue();
		}

		@Override
		public double maxValue() {
			return input.maxValue();
		}
	}

	record YClampedGradient(int fromY, int toY, double fromValue, double toValue) implements DensityFunction {
		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return Y_CLAMPED_GRADIENT;
		}

		@Override
		public double compute(FunctionContext context) {
			double t = (context.blockY() - fromY) / (double) (toY - fromY);
			t = Math.max(0.0, Math.min(1.0, t));
			return fromValue + t * (toValue - fromValue);
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(this);
		}

		@Override
		public double minValue() {
			return Math.min(fromValue, toValue);
		}

		@Override
		public double maxValue() {
			return Math.max(fromValue, toValue);
		}
	}

	record Noise(DensityFunction.NoiseHolder noise, double xzScale, double yScale) implements DensityFunction {
		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return NOISE;
		}

		@Override
		public double compute(FunctionContext context) {
			return noise.getValue(context.blockX() * xzScale, context.blockY() * yScale, context.blockZ() * xzScale);
		}

		@Override
		public DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(new Noise(visitor.visitNoise(noise), xzScale, yScale));
		}

		@Override
		public double minValue() {
			return -maxValue();
		}

		/**
		 * Minecraft takes this bound from the noise's own parameters. Here it is fixed at 1.0, so
		 * minValue is always -1.0 whatever the noise is.
		 */
		@Override
		public double maxValue() {
			return 1.0;
		}
	}
}
