// Stand-in for Minecraft: Biome.
package net.minecraft.world.level.biome;

public class Biome {
	public static class BiomeBuilder {
	}
}
