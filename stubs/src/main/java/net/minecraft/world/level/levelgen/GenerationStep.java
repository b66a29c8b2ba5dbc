// Stand-in for Minecraft: GenerationStep.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
	public static class Decoration {
	}
}
