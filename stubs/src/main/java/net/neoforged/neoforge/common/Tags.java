// Stand-in for NeoForge: Tags.
package net.neoforged.neoforge.common;

public class Tags {
	public static class Biomes {
	}
	public static class Blocks {
	}
	public static class Items {
	}
}
