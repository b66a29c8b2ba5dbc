// Stand-in for Minecraft: ConstantInt, an IntProvider that always gives one value.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class ConstantInt extends IntProvider {
	private final int value;

	private ConstantInt(int value) {
		this.value = value;
	}

	public static ConstantInt of(int value) {
		return new ConstantInt(value);
	}

	public int getValue() {
		return value;
	}

	@Override
	public int sample(RandomSource random) {
		return value;
	}

	@Override
	public int getMinValue() {
		return value;
	}

	@Override
	public int getMaxValue() {
		return value;
	}
}
