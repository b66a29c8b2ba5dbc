// Stand-in for Minecraft: NoiseSettings, the height range and cell size of a noise generator.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record NoiseSettings(int minY, int height, int noiseSizeHorizontal, int noiseSizeVertical) {
	public static final Codec<NoiseSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.fieldOf("min_y").forGetter(NoiseSettings::minY),
			Codec.INT.fieldOf("height").forGetter(NoiseSettings::height),
			Codec.INT.fieldOf("size_horizontal").forGetter(NoiseSettings::noiseSizeHorizontal),
			Codec.INT.fieldOf("size_vertical").forGetter(NoiseSettings::noiseSizeVertical)).apply(instance, NoiseSettings::create));

	public static NoiseSettings create(int minY, int height, int noiseSizeHorizontal, int noiseSizeVertical) {
		// Decoding throws here, where Minecraft returns a decode error; the stub also leaves the
		// sizes unbounded.
		if (minY % 16 != 0 || height % 16 != 0) {
			throw new IllegalStateException("min_y and height must be multiples of 16");
		}
		return new NoiseSettings(minY, height, noiseSizeHorizontal, noiseSizeVertical);
	}
}
