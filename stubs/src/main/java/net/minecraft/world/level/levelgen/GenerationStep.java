// Stand-in for Minecraft: GenerationStep, the stages features are placed in.
package net.minecraft.world.level.levelgen;

public final class GenerationStep {
	private GenerationStep() {
	}

	public enum Decoration {
		UNDERGROUND_STRUCTURES,
		UNDERGROUND_ORES,
		LOCAL_MODIFICATIONS
	}
}
