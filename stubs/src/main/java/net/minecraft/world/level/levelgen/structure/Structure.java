// Stand-in for Minecraft: Structure, a kind of generated structure with its settings (not generated here).
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
	// {"type": <structure type id>, ...the type's fields}.
	public static final Codec<Structure> DIRECT_CODEC = BuiltInRegistries.STRUCTURE_TYPE.byNameCodec()
			.dispatch("type", Structure::type, StructureType::codec);

	protected final StructureSettings settings;

	protected Structure(StructureSettings settings) {
		this.settings = settings;
	}

	// A structure that holds nothing but its settings.
	public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
		return StructureSettings.CODEC.xmap(factory, structure -> structure.settings);
	}

	protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

	public abstract StructureType<?> type();

	public record StructureSettings(HolderSet<Biome> biomes, Map<MobCategory, ?> spawnOverrides, GenerationStep.Decoration step,
			TerrainAdjustment terrainAdaptation) {
		// Spawn overrides are not modelled: only an empty map is written and read.
		private static final Codec<Map<MobCategory, ?>> SPAWN_OVERRIDES = Codec.unboundedMap(Codec.STRING, Codec.STRING).flatXmap(
				map -> map.isEmpty() ? DataResult.success(Map.of()) : DataResult.error(() -> "Structure spawn overrides are not read here"),
				map -> map.isEmpty() ? DataResult.success(Map.of()) : DataResult.error(() -> "Structure spawn overrides are not written here"));
		/**
		 * Minecraft reads "biomes" as a tag, one id or a list, and makes "terrain_adaptation"
		 * optional with NONE as default; here "biomes" must be a list and "terrain_adaptation" is
		 * required, with NONE as its only value.
		 */
		public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
				RegistryFileCodec.create(Registries.BIOME, null).listOf().<HolderSet<Biome>>xmap(HolderSet::direct, set -> set.stream().toList())
						.fieldOf("biomes").forGetter(StructureSettings::biomes),
				SPAWN_OVERRIDES.fieldOf("spawn_overrides").forGetter(StructureSettings::spawnOverrides),
				Codec.STRING.xmap(name -> GenerationStep.Decoration.valueOf(name.toUpperCase(Locale.ROOT)), step -> step.name().toLowerCase(Locale.ROOT))
						.fieldOf("step").forGetter(StructureSettings::step),
				Codec.STRING.xmap(name -> TerrainAdjustment.valueOf(name.toUpperCase(Locale.ROOT)), adjustment -> adjustment.name().toLowerCase(Locale.ROOT))
						.fieldOf("terrain_adaptation").forGetter(StructureSettings::terrainAdaptation)).apply(instance, StructureSettings::new));
	}

	public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState, StructureTemplateManager structureTemplateManager,
			RandomSource random, ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
	}

	public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
	}
}
