// Stand-in for Minecraft: SimplexNoise, 2D simplex gradient noise over a seeded permutation table.
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

/**
 * Unlike Minecraft's SimplexNoise, this stub draws no coordinate offsets from the random source
 * before shuffling and picks from eight 2D gradients, so values for a given seed differ from the
 * game's.
 */
public class SimplexNoise {
	private static final int[][] GRADIENTS = {
		{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}
	};
	private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0);
	private static final double G2 = (3.0 - Math.sqrt(3.0)) / 6.0;

	private final int[] perm = new int[512];

	public SimplexNoise(RandomSource random) {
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
		for (int i = 0; i < 512; i++) {
			perm[i] = p[i & 255];
		}
	}

	// Roughly in [-1, 1].
	public double getValue(double x, double y) {
		double s = (x + y) * F2;
		int i = (int) Math.floor(x + s);
		int j = (int) Math.floor(y + s);
		double t = (i + j) * G2;
		double x0 = x - (i - t);
		double y0 = y - (j - t);
		int i1 = x0 > y0 ? 1 : 0;
		int j1 = x0 > y0 ? 0 : 1;
		double x1 = x0 - i1 + G2;
		double y1 = y0 - j1 + G2;
		double x2 = x0 - 1.0 + 2.0 * G2;
		double y2 = y0 - 1.0 + 2.0 * G2;
		int ii = i & 255;
		int jj = j & 255;
		double n = corner(perm[ii + perm[jj]], x0, y0)
				+ corner(perm[ii + i1 + perm[jj + j1]], x1, y1)
				+ corner(perm[ii + 1 + perm[jj + 1]], x2, y2);
		return 70.0 * n;
	}

	private static double corner(int hash, double x, double y) {
		double t = 0.5 - x * x - y * y;
		if (t < 0) {
			return 0.0;
		}
		int[] g = GRADIENTS[hash & 7];
		t *= t;
		return t * t * (g[0] * x + g[1] * y);
	}
}
