// Stand-in for Minecraft: Climate.
package net.minecraft.world.level.biome;

public class Climate {
	public static class Parameter {
	}
	public static class ParameterList<T> {
	}
	public static class Sampler {
	}
}
