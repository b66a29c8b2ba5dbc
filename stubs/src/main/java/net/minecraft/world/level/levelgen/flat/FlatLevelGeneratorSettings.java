// Stand-in for Minecraft: FlatLevelGeneratorSettings, a flat world's structures, biome and lakes (no layers here).
package net.minecraft.world.level.levelgen.flat;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class FlatLevelGeneratorSettings {
	private final Optional<HolderSet<StructureSet>> structureOverrides;
	private final Holder<Biome> biome;
	private final List<Holder<PlacedFeature>> lakes;

	public FlatLevelGeneratorSettings(Optional<HolderSet<StructureSet>> structureOverrides, Holder<Biome> biome, List<Holder<PlacedFeature>> lakes) {
		this.structureOverrides = structureOverrides;
		this.biome = biome;
		this.lakes = lakes;
	}

	public Holder<Biome> getBiome() {
		return biome;
	}
}
