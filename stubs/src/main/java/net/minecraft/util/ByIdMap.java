// Stand-in for Minecraft: ByIdMap.
package net.minecraft.util;

public class ByIdMap {
	public static class OutOfBoundsStrategy {
	}
}
