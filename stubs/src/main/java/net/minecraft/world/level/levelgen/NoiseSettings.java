// Stand-in for Minecraft: NoiseSettings, the height range and cell size of a noise generator.
package net.minecraft.world.level.levelgen;

public record NoiseSettings(int minY, int height, int noiseSizeHorizontal, int noiseSizeVertical) {
	public static NoiseSettings create(int minY, int height, int noiseSizeHorizontal, int noiseSizeVertical) {
		if (minY % 16 != 0 || height % 16 != 0) {
			throw new IllegalStateException("min_y and height must be multiples of 16");
		}
		return new NoiseSettings(minY, height, noiseSizeHorizontal, noiseSizeVertical);
	}
}
