// Stand-in for Minecraft: DensityFunction, a function of block position used to shape terrain.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import org.jetbrains.annotations.Nullable;

public interface DensityFunction {
	// Written as {"type": <id in the density function type registry>, ...the kind's fields}.
	Codec<DensityFunction> DIRECT_CODEC = ResourceLocation.CODEC.dispatch("type", DensityFunctions::typeOf, DensityFunctions::codecOf);

	double compute(FunctionContext context);

	DensityFunction mapAll(Visitor visitor);

	double minValue();

	double maxValue();

	KeyDispatchDataCodec<? extends DensityFunction> codec();

	default DensityFunction clamp(double min, double max) {
		return new DensityFunctions.Clamp(this, min, max);
	}

	default DensityFunction abs() {
		return DensityFunctions.map(this, DensityFunctions.Mapped.Type.ABS);
	}

	default DensityFunction square() {
		return DensityFunctions.map(this, DensityFunctions.Mapped.Type.SQUARE);
	}

	default DensityFunction cube() {
		return DensityFunctions.map(this, DensityFunctions.Mapped.Type.CUBE);
	}

	interface FunctionContext {
		int blockX();

		int blockY();

		int blockZ();
	}

	record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
	}

	interface SimpleFunction extends DensityFunction {
		@Override
		default DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(this);
		}
	}

	interface Visitor {
		DensityFunction apply(DensityFunction function);

		default NoiseHolder visitNoise(NoiseHolder holder) {
			return holder;
		}
	}

	// A noise by its registry holder, and the instantiated noise once a RandomState has made one.
	record NoiseHolder(Holder<NormalNoise.NoiseParameters> noiseData, @Nullable NormalNoise noise) {
		// Written as the noise's id, read back as a holder for that id.
		public static final Codec<NoiseHolder> CODEC = Codec.STRING.xmap(
				id -> new NoiseHolder(Holder.Reference.createStandAlone(ResourceKey.create(Registries.NOISE, ResourceLocation.parse(id)))),
				holder -> holder.noiseData().unwrapKey().orElseThrow(() -> new IllegalStateException("Inline noise cannot be written by id")).location().toString());

		public NoiseHolder(Holder<NormalNoise.NoiseParameters> noiseData) {
			this(noiseData, null);
		}

		public double getValue(double x, double y, double z) {
			return noise == null ? 0.0 : noise.getValue(x, y, z);
		}
	}
}
