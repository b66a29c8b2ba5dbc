// Stand-in for Minecraft: NoiseGeneratorSettings, everything a noise generator is configured with.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Minecraft's record also holds the keys of the built-in settings, such as the overworld, nether
 * and end ones; this stub has only the record and its codecs.
 */
public record NoiseGeneratorSettings(NoiseSettings noiseSettings, BlockState defaultBlock, BlockState defaultFluid, NoiseRouter noiseRouter,
		SurfaceRules.RuleSource surfaceRule, List<Climate.ParameterPoint> spawnTarget, int seaLevel, boolean disableMobGeneration,
		boolean aquifersEnabled, boolean oreVeinsEnabled, boolean useLegacyRandomSource) {
	@SuppressWarnings("unchecked")
	public static final Codec<NoiseGeneratorSettings> DIRECT_CODEC = RecordCodecBuilder.create(instance -> RecordCodecBuilder.build(List.of(
			NoiseSettings.CODEC.fieldOf("noise").forGetter(NoiseGeneratorSettings::noiseSettings),
			BlockState.CODEC.fieldOf("default_block").forGetter(NoiseGeneratorSettings::defaultBlock),
			BlockState.CODEC.fieldOf("default_fluid").forGetter(NoiseGeneratorSettings::defaultFluid),
			NoiseRouter.CODEC.fieldOf("noise_router").forGetter(NoiseGeneratorSettings::noiseRouter),
			SurfaceRules.RULE_CODEC.fieldOf("surface_rule").forGetter(NoiseGeneratorSettings::surfaceRule),
			Climate.ParameterPoint.CODEC.listOf().fieldOf("spawn_target").forGetter(NoiseGeneratorSettings::spawnTarget),
			Codec.INT.fieldOf("sea_level").forGetter(NoiseGeneratorSettings::seaLevel),
			Codec.BOOL.fieldOf("disable_mob_generation").forGetter(NoiseGeneratorSettings::disableMobGeneration),
			Codec.BOOL.fieldOf("aquifers_enabled").forGetter(NoiseGeneratorSettings::aquifersEnabled),
			Codec.BOOL.fieldOf("ore_veins_enabled").forGetter(NoiseGeneratorSettings::oreVeinsEnabled),
			Codec.BOOL.fieldOf("legacy_random_source").forGetter(NoiseGeneratorSettings::useLegacyRandomSource)),
			v -> new NoiseGeneratorSettings((NoiseSettings) v.get(0), (BlockState) v.get(1), (BlockState) v.get(2), (NoiseRouter) v.get(3),
					(SurfaceRules.RuleSource) v.get(4), (List<Climate.ParameterPoint>) v.get(5), (Integer) v.get(6), (Boolean) v.get(7),
					(Boolean) v.get(8), (Boolean) v.get(9), (Boolean) v.get(10))));
	public static final Codec<Holder<NoiseGeneratorSettings>> CODEC = RegistryFileCodec.create(Registries.NOISE_SETTINGS, DIRECT_CODEC);
}
