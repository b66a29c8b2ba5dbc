// Stand-in for Minecraft: UniformInt, an IntProvider uniform over [min, max].
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class UniformInt extends IntProvider {
	private final int min;
	private final int max;

	private UniformInt(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public static UniformInt of(int min, int max) {
		if (max < min) throw new IllegalArgumentException("max " + max + " < min " + min);
		return new UniformInt(min, max);
	}

	@Override
	public int sample(RandomSource random) {
		return min + random.nextInt(max - min + 1);
	}

	@Override
	public int getMinValue() {
		return min;
	}

	@Override
	public int getMaxValue() {
		return max;
	}
}
