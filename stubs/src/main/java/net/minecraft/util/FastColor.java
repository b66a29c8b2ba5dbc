// Stand-in for Minecraft: FastColor, packing of 32-bit ARGB and ABGR colours.
package net.minecraft.util;

public class FastColor {
	public static class ARGB32 {
		public static int alpha(int color) {
			return color >>> 24;
		}

		public static int red(int color) {
			return color >> 16 & 0xFF;
		}

		public static int green(int color) {
			return color >> 8 & 0xFF;
		}

		public static int blue(int color) {
			return color & 0xFF;
		}

		public static int color(int alpha, int red, int green, int blue) {
			return alpha << 24 | red << 16 | green << 8 | blue;
		}

		public static int opaque(int color) {
			return color | 0xFF000000;
		}

		public static int lerp(float delta, int from, int to) {
			return color((int) Mth.lerp(delta, alpha(from), alpha(to)), (int) Mth.lerp(delta, red(from), red(to)),
					(int) Mth.lerp(delta, green(from), green(to)), (int) Mth.lerp(delta, blue(from), blue(to)));
		}
	}

	/**
	 * Only the packing method is here; Minecraft's ABGR32 also has channel getters and conversion
	 * from ARGB.
	 */
	public static class ABGR32 {
		public static int color(int alpha, int blue, int green, int red) {
			return alpha << 24 | blue << 16 | green << 8 | red;
		}
	}
}
