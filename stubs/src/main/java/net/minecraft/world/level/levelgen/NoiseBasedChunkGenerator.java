// Stand-in for Minecraft: NoiseBasedChunkGenerator, terrain columns from noise settings, computed on request.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
	public static final MapCodec<NoiseBasedChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource),
			NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(NoiseBasedChunkGenerator::generatorSettings)
	).apply(instance, NoiseBasedChunkGenerator::new));

	private final Holder<NoiseGeneratorSettings> settings;

	public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
		super(biomeSource);
		this.settings = settings;
	}

	public Holder<NoiseGeneratorSettings> generatorSettings() {
		return settings;
	}

	// Solid where the final density is positive, the default fluid below sea level, air above.
	@Override
	public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random) {
		if (!settings.isBound()) {
			return super.getBaseColumn(x, z, level, random);
		}
		return new NoiseColumn(minY(level), column(x, z, level, random));
	}

	// Without its settings (an id the data does not hold) the generator gives empty columns.
	// The y above the topmost block the heightmap type counts: ocean floor counts solid blocks only, the others fluids too.
	@Override
	public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
		if (!settings.isBound()) {
			return super.getBaseHeight(x, z, type, level, random);
		}
		BlockState[] column = column(x, z, level, random);
		for (int i = column.length - 1; i >= 0; i--) {
			BlockState state = column[i];
			boolean counts = type == Heightmap.Types.OCEAN_FLOOR_WG ? !state.isAir() && state.getFluidState().isEmpty() : !state.isAir();
			if (counts) {
				return minY(level) + i + 1;
			}
		}
		return minY(level);
	}

	private int minY(LevelHeightAccessor level) {
		return Math.max(settings.value().noiseSettings().minY(), level.getMinBuildHeight());
	}

	private BlockState[] column(int x, int z, LevelHeightAccessor level, RandomState random) {
		NoiseGeneratorSettings s = settings.value();
		int minY = minY(level);
		int maxY = Math.min(s.noiseSettings().minY() + s.noiseSettings().height(), level.getMinBuildHeight() + level.getHeight());
		BlockState air = Blocks.AIR.defaultBlockState();
		BlockState[] column = new BlockState[Math.max(0, maxY - minY)];
		DensityFunction density = random.router().finalDensity();
		for (int i = 0; i < column.length; i++) {
			int y = minY + i;
			double d = density.compute(new DensityFunction.SinglePointContext(x, y, z));
			column[i] = d > 0.0 ? s.defaultBlock() : y < s.seaLevel() ? s.defaultFluid() : air;
		}
		return column;
	}
}
