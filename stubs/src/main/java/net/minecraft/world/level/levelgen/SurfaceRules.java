// Stand-in for Minecraft: SurfaceRules.
package net.minecraft.world.level.levelgen;

public class SurfaceRules {
	public static class ConditionSource {
	}
	public static class Context {
	}
	public interface RuleSource {
	}
	public static class SurfaceRule {
	}
}
