// Stand-in for Minecraft: Noises, keys of the vanilla noise parameters.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Only nine of Minecraft's noise keys are here; the others, such as the cave and aquifer noises,
 * are not defined.
 */
public final class Noises {
	public static final ResourceKey<NormalNoise.NoiseParameters> CALCITE = key("calcite");
	public static final ResourceKey<NormalNoise.NoiseParameters> CONTINENTALNESS = key("continentalness");
	public static final ResourceKey<NormalNoise.NoiseParameters> EROSION = key("erosion");
	public static final ResourceKey<NormalNoise.NoiseParameters> GRAVEL = key("gravel");
	public static final ResourceKey<NormalNoise.NoiseParameters> ICE = key("ice");
	public static final ResourceKey<NormalNoise.NoiseParameters> PILLAR = key("pillar");
	public static final ResourceKey<NormalNoise.NoiseParameters> RIDGE = key("ridge");
	public static final ResourceKey<NormalNoise.NoiseParameters> TEMPERATURE = key("temperature");
	public static final ResourceKey<NormalNoise.NoiseParameters> VEGETATION = key("vegetation");

	private Noises() {
	}

	private static ResourceKey<NormalNoise.NoiseParameters> key(String name) {
		return ResourceKey.create(Registries.NOISE, ResourceLocation.withDefaultNamespace(name));
	}
}
