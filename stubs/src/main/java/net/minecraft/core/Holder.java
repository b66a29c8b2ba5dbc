// Stand-in for Minecraft: Holder.
package net.minecraft.core;

public class Holder<T> {
	public static class Reference<T> {
	}
}
