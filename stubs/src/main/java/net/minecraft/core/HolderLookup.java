// Stand-in for Minecraft: HolderLookup.
package net.minecraft.core;

public class HolderLookup {
	public static class Provider {
	}
	public static class RegistryLookup<T> {
	}
}
