// Stand-in for NeoForge: BiomeModifiers.
package net.neoforged.neoforge.common.world;

public class BiomeModifiers {
	public static class AddFeaturesBiomeModifier {
	}
}
