// Stand-in for NeoForge: BiomeModifiers, the built-in biome modifier kinds.
package net.neoforged.neoforge.common.world;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifiers {
	private BiomeModifiers() {
	}

	/** Adds placed features to the biomes, in one generation step. */
	public record AddFeaturesBiomeModifier(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, GenerationStep.Decoration step)
			implements BiomeModifier {
	}
}
