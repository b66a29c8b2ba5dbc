// Stand-in for Minecraft: FlatLevelSource, a flat generator whose every position is the settings' one biome.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

/**
 * Unlike Minecraft's flat generator, heights and columns here ignore the settings' layers and use
 * ChunkGenerator's answers.
 */
public class FlatLevelSource extends ChunkGenerator {
	public static final MapCodec<FlatLevelSource> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			FlatLevelGeneratorSettings.CODEC.fieldOf("settings").forGetter(generator -> generator.settings)
	).apply(instance, FlatLevelSource::new));

	private final FlatLevelGeneratorSettings settings;

	public FlatLevelSource(FlatLevelGeneratorSettings settings) {
		super(new FixedBiomeSource(settings.getBiome()));
		this.settings = settings;
	}
}
