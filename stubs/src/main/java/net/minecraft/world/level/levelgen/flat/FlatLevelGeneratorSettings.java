// Stand-in for Minecraft: FlatLevelGeneratorSettings, a flat world's structures, biome and lakes (no layers here).
package net.minecraft.world.level.levelgen.flat;

import java.util.List;
import java.util.Optional;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * Minecraft's codec also has a "features" flag, and defaults both it and "lakes" to false; here
 * "lakes" must be present and "features" is not read.
 */
public class FlatLevelGeneratorSettings {
	// Layers and lake features are not modelled: written as none, and read back without them.
	public static final Codec<FlatLevelGeneratorSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			RegistryFileCodec.create(Registries.STRUCTURE_SET, null).listOf()
					.<HolderSet<StructureSet>>xmap(HolderSet::direct, set -> set.stream().toList())
					.optionalFieldOf("structure_overrides").forGetter(s -> s.structureOverrides),
			RegistryFileCodec.create(Registries.BIOME, null).fieldOf("biome").forGetter(s -> s.biome),
			Codec.STRING.listOf().fieldOf("layers").forGetter(s -> List.of()),
			Codec.BOOL.fieldOf("lakes").forGetter(s -> !s.lakes.isEmpty())
	).apply(instance, (structures, biome, layers, lakes) -> new FlatLevelGeneratorSettings(structures, biome, List.of())));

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
