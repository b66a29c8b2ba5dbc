// Stand-in for Minecraft: PackOutput.
package net.minecraft.data;

public class PackOutput {
	public static class PathProvider {
	}
	public static class Target {
	}
}
