// Stand-in for Minecraft: LightTexture, packing of block and sky light into one int, and a plain linear light curve over the dimension's ambient light.
package net.minecraft.client.renderer;

import net.minecraft.world.level.dimension.DimensionType;

public class LightTexture {
	public static final int FULL_BRIGHT = 0xF000F0;

	public static int pack(int block, int sky) {
		return block << 4 | sky << 20;
	}

	public static int block(int packed) {
		return packed >> 4 & 0xFFFF;
	}

	public static int sky(int packed) {
		return packed >> 20 & 0xFFFF;
	}

	public static float getBrightness(DimensionType type, int level) {
		float ambient = type.ambientLight();
		return ambient + (1.0F - ambient) * level / 15.0F;
	}
}
