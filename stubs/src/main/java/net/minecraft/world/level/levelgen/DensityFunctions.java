// Stand-in for Minecraft: DensityFunctions, the building blocks of density functions (plain math, no caching).
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class DensityFunctions {
	private DensityFunctions() {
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

	// Codecs of these built-in functions are not modelled; world generation data is not written from them here.
	private interface Builtin extends DensityFunction {
		@Override
		default KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return null;
		}
	}

	record Constant(double value) implements Builtin {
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

	record TwoArgument(Type type, DensityFunction a, DensityFunction b) implements Builtin {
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

	record Clamp(DensityFunction input, double min, double max) implements Builtin {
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

	record Mapped(Type type, DensityFunction input) implements Builtin {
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

	record Marker(Type type, DensityFunction input) implements Builtin {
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

	record YClampedGradient(int fromY, int toY, double fromValue, double toValue) implements Builtin {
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

	record Noise(DensityFunction.NoiseHolder noise, double xzScale, double yScale) implements Builtin {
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

		@Override
		public double maxValue() {
			return 1.0;
		}
	}
}
