// Stand-in for Minecraft: Mth, float/double math helpers.
package net.minecraft.util;

import net.minecraft.core.BlockPos;

public class Mth {
	public static final float PI = (float) Math.PI;
	public static final float HALF_PI = (float) (Math.PI / 2);
	public static final float TWO_PI = (float) (Math.PI * 2);
	public static final float DEG_TO_RAD = (float) (Math.PI / 180);
	public static final float RAD_TO_DEG = (float) (180 / Math.PI);

	public static float sin(float value) {
		// Exact Math.sin, whereas Minecraft's Mth.sin reads a precomputed table, so results can
		// differ slightly.
		return (float) Math.sin(value);
	}

	public static float cos(float value) {
		// Exact Math.cos; Minecraft's Mth.cos uses the same table as its sin.
		return (float) Math.cos(value);
	}

	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}

	public static double atan2(double y, double x) {
		// Plain Math.atan2, whereas Minecraft's Mth.atan2 is its own approximation, so results can
		// differ slightly.
		return Math.atan2(y, x);
	}

	public static int floor(float value) {
		return (int) Math.floor(value);
	}

	public static int floor(double value) {
		return (int) Math.floor(value);
	}

	public static int ceil(float value) {
		return (int) Math.ceil(value);
	}

	public static int ceil(double value) {
		return (int) Math.ceil(value);
	}

	public static int clamp(int value, int min, int max) {
		return Math.min(Math.max(value, min), max);
	}

	public static long clamp(long value, long min, long max) {
		return Math.min(Math.max(value, min), max);
	}

	public static float clamp(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}

	public static double clamp(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}

	public static float lerp(float delta, float start, float end) {
		return start + delta * (end - start);
	}

	public static double lerp(double delta, double start, double end) {
		return start + delta * (end - start);
	}

	public static float frac(float value) {
		return value - floor(value);
	}

	public static double frac(double value) {
		return value - Math.floor(value);
	}

	public static float square(float value) {
		return value * value;
	}

	public static double square(double value) {
		return value * value;
	}

	public static float length(float x, float y) {
		return (float) Math.sqrt(x * x + y * y);
	}

	public static float positiveModulo(float value, float modulus) {
		return (value % modulus + modulus) % modulus;
	}

	public static float wrapDegrees(float degrees) {
		float d = degrees % 360.0F;
		if (d >= 180.0F) d -= 360.0F;
		if (d < -180.0F) d += 360.0F;
		return d;
	}

	public static float rotLerp(float delta, float start, float end) {
		return start + delta * wrapDegrees(end - start);
	}

	public static float approach(float value, float target, float step) {
		// The step keeps its sign in this stub, while Minecraft takes its absolute value, so a
		// negative step moves away from the target here.
		return value < target ? Math.min(value + step, target) : Math.max(value - step, target);
	}

	public static float randomBetween(RandomSource random, float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	public static long getSeed(int x, int y, int z) {
		long seed = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
		seed = seed * seed * 42317861L + seed * 11L;
		return seed >> 16;
	}

	public static long getSeed(BlockPos pos) {
		return getSeed(pos.getX(), pos.getY(), pos.getZ());
	}

	// Hue, saturation and value in [0, 1] to a packed 0xRRGGBB colour.
	public static int hsvToRgb(float hue, float saturation, float value) {
		float h = (hue - (float) Math.floor(hue)) * 6.0F;
		int sector = (int) h % 6;
		float f = h - (int) h;
		float p = value * (1.0F - saturation);
		float q = value * (1.0F - f * saturation);
		float t = value * (1.0F - (1.0F - f) * saturation);
		float r, g, b;
		switch (sector) {
			case 0 -> { r = value; g = t; b = p; }
			case 1 -> { r = q; g = value; b = p; }
			case 2 -> { r = p; g = value; b = t; }
			case 3 -> { r = p; g = q; b = value; }
			case 4 -> { r = t; g = p; b = value; }
			default -> { r = value; g = p; b = q; }
		}
		return clamp((int) (r * 255.0F), 0, 255) << 16 | clamp((int) (g * 255.0F), 0, 255) << 8 | clamp((int) (b * 255.0F), 0, 255);
	}
}
