// Stand-in for Minecraft: DensityFunction.
package net.minecraft.world.level.levelgen;

public class DensityFunction {
	public static class FunctionContext {
	}
	public static class NoiseHolder {
	}
	public interface SimpleFunction {
	}
	public static class Visitor {
	}
}
