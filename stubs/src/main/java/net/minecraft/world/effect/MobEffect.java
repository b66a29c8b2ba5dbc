// Stand-in for Minecraft: MobEffect, a status effect kind.
package net.minecraft.world.effect;

public class MobEffect {
	private final boolean beneficial;
	private final int color;

	protected MobEffect(boolean beneficial, int color) {
		this.beneficial = beneficial;
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
