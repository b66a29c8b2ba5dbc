// Stand-in for Minecraft: ChunkGenerator, a dimension's terrain generator (terrain is not generated here).
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import org.jetbrains.annotations.Nullable;

public abstract class ChunkGenerator {
	private static final ResourceLocation NOISE = ResourceLocation.withDefaultNamespace("noise");
	private static final ResourceLocation FLAT = ResourceLocation.withDefaultNamespace("flat");
	// The generator kinds this stand-in knows, by their "type" id.
	public static final Codec<ChunkGenerator> CODEC = ResourceLocation.CODEC.dispatch("type",
			generator -> generator instanceof NoiseBasedChunkGenerator ? NOISE : FLAT,
			ChunkGenerator::codecFor);

	protected final BiomeSource biomeSource;

	/**
	 * Minecraft looks the type id up in its chunk generator type registry. This stub knows only
	 * noise and flat, and any other id yields a codec whose encode and decode both return error
	 * results.
	 */
	private static MapCodec<? extends ChunkGenerator> codecFor(ResourceLocation id) {
		if (NOISE.equals(id)) {
			return NoiseBasedChunkGenerator.CODEC;
		}
		if (FLAT.equals(id)) {
			return FlatLevelSource.CODEC;
		}
		return new MapCodec<ChunkGenerator>() {
			@Override
			public <T> DataResult<Map<String, T>> encode(ChunkGenerator input, DynamicOps<T> ops, Map<String, T> prefix) {
				return DataResult.error(() -> "Unknown chunk generator type " + id);
			}

			@Override
			public <T> DataResult<ChunkGenerator> decode(DynamicOps<T> ops, Map<String, T> input) {
				return DataResult.error(() -> "Unknown chunk generator type " + id);
			}
		};
	}

	protected ChunkGenerator(BiomeSource biomeSource) {
		this.biomeSource = biomeSource;
	}

	public BiomeSource getBiomeSource() {
		return biomeSource;
	}

	// A generator without terrain leaves every column empty: the surface is the bottom of the world.
	public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
		return level.getMinBuildHeight();
	}

	public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
		return getBaseHeight(x, z, type, level, random) - 1;
	}

	public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random) {
		return new NoiseColumn(level.getMinBuildHeight(), new BlockState[0]);
	}

	// Structures are never placed here, so none is found.
	@Nullable
	public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos pos,
			int searchRadius, boolean skipKnownStructures) {
		return null;
	}
}
