// Stand-in for Minecraft: NormalNoise, seeded 3D noise built from its parameters (plain gradient noise, summed octaves).
package net.minecraft.world.level.levelgen.synth;

import java.util.List;
import net.minecraft.util.RandomSource;

/**
 * Unlike Minecraft's NormalNoise, which adds two independent Perlin octave sets and rescales the
 * sum, this stub draws one gradient table per amplitude and divides by the summed absolute
 * amplitudes, so the same seed and parameters give other values than the game.
 */
public class NormalNoise {
	private final NoiseParameters parameters;
	private final int[][] perms;

	private NormalNoise(RandomSource random, NoiseParameters parameters) {
		this.parameters = parameters;
		this.perms = new int[Math.max(1, parameters.amplitudes().size())][];
		for (int o = 0; o < perms.length; o++) {
			int[] p = new int[256];
			for (int i = 0; i < 256; i++) {
				p[i] = i;
			}
			for (int i = 255; i > 0; i--) {
				int j = random.nextInt(i + 1);
				int t = p[i];
				p[i] = p[j];
				p[j] = t;
			}
			int[] perm = new int[512];
			for (int i = 0; i < 512; i++) {
				perm[i] = p[i & 255];
			}
			perms[o] = perm;
		}
	}

	public static NormalNoise create(RandomSource random, NoiseParameters parameters) {
		return new NormalNoise(random, parameters);
	}

	// Octave o has frequency 2^(firstOctave + o) and its listed amplitude; the sum is normalised by the amplitudes.
	public double getValue(double x, double y, double z) {
		double sum = 0.0;
		double weight = 0.0;
		List<Double> amplitudes = parameters.amplitudes();
		for (int o = 0; o < perms.length; o++) {
			double amplitude = o < amplitudes.size() ? amplitudes.get(o) : 1.0;
			if (amplitude == 0.0) {
				continue;
			}
			double frequency = Math.pow(2.0, parameters.firstOctave() + o);
			sum += amplitude * gradient(perms[o], x * frequency, y * frequency, z * frequency);
			weight += Math.abs(amplitude);
		}
		return weight == 0.0 ? 0.0 : sum / weight;
	}

	private static double gradient(int[] p, double x, double y, double z) {
		int xi = (int) Math.floor(x) & 255, yi = (int) Math.floor(y) & 255, zi = (int) Math.floor(z) & 255;
		double xf = x - Math.floor(x), yf = y - Math.floor(y), zf = z - Math.floor(z);
		double u = fade(xf), v = fade(yf), w = fade(zf);
		int a = p[xi] + yi, aa = p[a] + zi, ab = p[a + 1] + zi;
		int b = p[xi + 1] + yi, ba = p[b] + zi, bb = p[b + 1] + zi;
		return lerp(w,
				lerp(v, lerp(u, grad(p[aa], xf, yf, zf), grad(p[ba], xf - 1, yf, zf)),
						lerp(u, grad(p[ab], xf, yf - 1, zf), grad(p[bb], xf - 1, yf - 1, zf))),
				lerp(v, lerp(u, grad(p[aa + 1], xf, yf, zf - 1), grad(p[ba + 1], xf - 1, yf, zf - 1)),
						lerp(u, grad(p[ab + 1], xf, yf - 1, zf - 1), grad(p[bb + 1], xf - 1, yf - 1, zf - 1))));
	}

	private static double fade(double t) {
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	private static double lerp(double t, double a, double b) {
		return a + t * (b - a);
	}

	private static double grad(int hash, double x, double y, double z) {
		int h = hash & 15;
		double u = h < 8 ? x : y;
		double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
		return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
	}

	public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
	}
}
