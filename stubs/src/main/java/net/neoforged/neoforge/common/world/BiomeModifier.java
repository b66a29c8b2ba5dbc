// Stand-in for NeoForge: BiomeModifier.
package net.neoforged.neoforge.common.world;

public class BiomeModifier {
}
