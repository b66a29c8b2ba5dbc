// Stand-in for Minecraft: MultiNoiseBiomeSource, picks the biome whose climate point is nearest the sampled climate.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;

public class MultiNoiseBiomeSource extends BiomeSource {
	private static final Codec<Pair<Climate.ParameterPoint, Holder<Biome>>> ENTRY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Climate.ParameterPoint.CODEC.fieldOf("parameters").forGetter(Pair::getFirst),
			RegistryFileCodec.create(Registries.BIOME, null).fieldOf("biome").forGetter(Pair::getSecond)
	).apply(instance, Pair::of));
	/**
	 * Only an inline "biomes" list is read; Minecraft's codec also accepts a "preset" naming a
	 * parameter list instead.
	 */
	public static final MapCodec<MultiNoiseBiomeSource> CODEC = ENTRY_CODEC.listOf()
			.<Climate.ParameterList<Holder<Biome>>>xmap(Climate.ParameterList::new, Climate.ParameterList::values)
			.fieldOf("biomes").xmap(MultiNoiseBiomeSource::new, source -> source.parameters);

	private final Climate.ParameterList<Holder<Biome>> parameters;

	private MultiNoiseBiomeSource(Climate.ParameterList<Holder<Biome>> parameters) {
		this.parameters = parameters;
	}

	public static MultiNoiseBiomeSource createFromList(Climate.ParameterList<Holder<Biome>> parameters) {
		return new MultiNoiseBiomeSource(parameters);
	}

	@Override
	public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
		return parameters.findValue(sampler.sample(quartX, quartY, quartZ));
	}
}
