// Stand-in for NeoForge: BiomeModifier, a datapack entry that changes biomes when the server loads (world generation is not rebuilt).
package net.neoforged.neoforge.common.world;

public interface BiomeModifier {
}
