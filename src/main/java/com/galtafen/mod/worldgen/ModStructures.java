/*
 * Declares keys for three structures, their three structure sets and five archaeology loot tables,
 * and provides the two bootstrap steps that register the structures and sets. bootstrap builds
 * each structure with a fixed biome list, no spawn overrides, the underground-structures
 * decoration step and no terrain adjustment. bootstrapSets then looks those structures up by key
 * and pairs each with a linear random-spread placement. Because the sets resolve structures
 * through getOrThrow, every structure key must be registered before the sets are built.
 */
package com.galtafen.mod.worldgen;

import java.util.Map;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Galtafen world-structure id registry + bootstrap: structures, structure sets
 * and the archaeology loot table ids, all in one namespace.
 */
public final class ModStructures {
    /**
     * The constructor is private because every member is static.
     */
    private ModStructures() {}

    // ----- ids -----
    public static final ResourceKey<Structure> ARCHAEOLOGY_SITE = ResourceKey.create(
            Registries.STRUCTURE, id("archaeology_site"));
    /**
     * Structures and structure sets live in separate registries. Each set key here therefore names
     * a set that holds exactly one structure.
     */
    public static final ResourceKey<StructureSet> ARCHAEOLOGY_SITES = ResourceKey.create(
            Registries.STRUCTURE_SET, id("archaeology_sites"));

    public static final ResourceKey<Structure> VENUS_RUIN = ResourceKey.create(
            Registries.STRUCTURE, id("venus_ruin"));
    public static final ResourceKey<StructureSet> VENUS_RUINS = ResourceKey.create(
            Registries.STRUCTURE_SET, id("venus_ruins"));

    public static final ResourceKey<Structure> ENCELADUS_FORGE = ResourceKey.create(
            Registries.STRUCTURE, id("enceladus_forge"));
    public static final ResourceKey<StructureSet> ENCELADUS_FORGES = ResourceKey.create(
            Registries.STRUCTURE_SET, id("enceladus_forges"));

    /**
     * Only ids are declared for these loot tables. Neither bootstrap method registers or reads
     * them.
     */
    public static final ResourceKey<LootTable> SITE_LOOT = ResourceKey.create(
            Registries.LOOT_TABLE, id("archaeology/mars_site"));
    public static final ResourceKey<LootTable> SITE_CORE_LOOT = ResourceKey.create(
            Registries.LOOT_TABLE, id("archaeology/mars_site_core"));
    public static final ResourceKey<LootTable> RUIN_CORE_LOOT = ResourceKey.create(
            Registries.LOOT_TABLE, id("archaeology/mars_ruin_core"));
    public static final ResourceKey<LootTable> VENUS_SITE_LOOT = ResourceKey.create(
            Registries.LOOT_TABLE, id("archaeology/venus_site"));
    public static final ResourceKey<LootTable> VENUS_ALTAR_LOOT = ResourceKey.create(
            Registries.LOOT_TABLE, id("archaeology/venus_altar"));

    /* Sparse spawning — spacing of 48 chunks with a minimum separation of 16 chunks.
       The salt is fixed per set so placement is deterministic. */
    public static final int SPACING = 48;
    /**
     * With linear spread, each 48-by-48 chunk region gets one candidate at an offset from 0 to 31
     * (48 - 16 - 1) on each axis. That keeps candidates in neighbouring regions at least 16 chunks
     * apart. Spacing must stay larger than separation for the placement to be valid.
     */
    public static final int SEPARATION = 16;
    /**
     * The salt is mixed with the world seed to pick each region's offset. Distinct salts keep the
     * three sets from choosing the same offsets region by region.
     */
    public static final int SALT = 734_910_253;
    /* Ruins are a touch more common than buried sites. */
    public static final int VENUS_SPACING = 32, VENUS_SEPARATION = 12, VENUS_SALT = 518_230_977;
    /* Enceladus forges — sparse ocean chambers, between archeology spacing and ruins. */
    public static final int FORGE_SPACING = 40, FORGE_SEPARATION = 16, FORGE_SALT = 291_847_563;

    /**
     * Every id in this class shares the galtafen namespace.
     */
    private static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath("galtafen", path);
    }

    /** Registers the structure definitions with the biomes each one may generate in. */
    public static void bootstrap(final BootstrapContext<Structure> ctx) {
        // The biome keys come from ModDimensions. A key missing from the biome registry makes
        // getOrThrow fail the bootstrap.
        final HolderGetter<Biome> biomes = ctx.lookup(Registries.BIOME);
        // A site can only start where the biome is one of the three Mars biomes. The empty map
        // adds no spawn overrides, and TerrainAdjustment.NONE leaves the surrounding terrain
        // unshaped.
        ctx.register(ARCHAEOLOGY_SITE, new ArchaeologySiteStructure(new Structure.StructureSettings(
                HolderSet.direct(
                        biomes.getOrThrow(ModDimensions.MARS_LOWLANDS),
                        biomes.getOrThrow(ModDimensions.MARS_HIGHLANDS),
                        biomes.getOrThrow(ModDimensions.MARS_DUNES)),
                Map.of(),
                GenerationStep.Decoration.UNDERGROUND_STRUCTURES,
                TerrainAdjustment.NONE)));
        ctx.register(VENUS_RUIN, new VenusRuinStructure(new Structure.StructureSettings(
                HolderSet.direct(
                        biomes.getOrThrow(ModDimensions.VENUS_PLAINS),
                        biomes.getOrThrow(ModDimensions.VENUS_TESSERA)),
                Map.of(),
                GenerationStep.Decoration.UNDERGROUND_STRUCTURES,
                TerrainAdjustment.NONE)));
        // Forges are tied to a single biome, so ENCELADUS_OCEAN is the only place they can start.
        ctx.register(ENCELADUS_FORGE, new EnceladusForgeStructure(new Structure.StructureSettings(
                HolderSet.direct(biomes.getOrThrow(ModDimensions.ENCELADUS_OCEAN)),
                Map.of(),
                GenerationStep.Decoration.UNDERGROUND_STRUCTURES,
                TerrainAdjustment.NONE)));
    }

    /** Registers the structure sets with their sparse spacing. */
    public static void bootstrapSets(final BootstrapContext<StructureSet> ctx) {
        // This resolves the structures registered by bootstrap, so bootstrap has to have run
        // first.
        final HolderGetter<Structure> structures = ctx.lookup(Registries.STRUCTURE);
        ctx.register(ARCHAEOLOGY_SITES, new StructureSet(structures.getOrThrow(ARCHAEOLOGY_SITE),
                new RandomSpreadStructurePlacement(SPACING, SEPARATION, RandomSpreadType.LINEAR, SALT)));
        // For Venus ruins the offset range per region is 0 to 19 (32 - 12 - 1), in 32-chunk
        // regions. Ruins therefore have more candidates per area than sites do.
        ctx.register(VENUS_RUINS, new StructureSet(structures.getOrThrow(VENUS_RUIN),
                new RandomSpreadStructurePlacement(VENUS_SPACING, VENUS_SEPARATION,
                        RandomSpreadType.LINEAR, VENUS_SALT)));
        // For forges the offset range is 0 to 23 (40 - 16 - 1), in 40-chunk regions, with the same
        // 16-chunk minimum gap as the archaeology sites.
        ctx.register(ENCELADUS_FORGES, new StructureSet(structures.getOrThrow(ENCELADUS_FORGE),
                new RandomSpreadStructurePlacement(FORGE_SPACING, FORGE_SEPARATION,
                        RandomSpreadType.LINEAR, FORGE_SALT)));
    }
}
