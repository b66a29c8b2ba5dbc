package com.galtafen.mod.observation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/**
 * Geological survey as a pure function of the world seed, not of the blocks in the ground. Each ore has
 * a grid of cells; a cell may hold one deposit with a centre, a radius and a richness, and a sector's
 * level falls off with its distance from the centre of the nearest deposits.
 */
public final class GeologicalSurvey {

    /** Sector side in chunks. */
    public static final int REGION = 3;
    /** Number of sectors on each side of the centre. */
    public static final int RADIUS = 2;
    /**
     * 5 sectors per side, 25 sectors in all.
     */
    public static final int SIZE = RADIUS * 2 + 1;
    /**
     * Levels run 0 to 4; a sector just inside a deposit's edge scores 0, which is not NONE.
     */
    public static final int LEVELS = 5;
    /** Level value when there is no deposit in the sector. */
    public static final int NONE = -1;

    /** 200 ticks = 10 seconds. */
    public static final int DURATION = 200;

    /** Cell side in sectors. */
    private static final int CELL = 4;

    /** Search radius in cells. */
    public static final int SEARCH_CELLS = 12;
    /** Rows of cells searched: 2 * SEARCH_CELLS + 1 = 25. */
    public static final int SEARCH_ROWS = 2 * SEARCH_CELLS + 1;
    /** Search radius in blocks. */
    public static final int SEARCH_RANGE = REGION * 16 * CELL * SEARCH_CELLS;

    /** Deposit radius range in sectors. */
    private static final float MIN_RADIUS = 0.8f;
    private static final float MAX_RADIUS = 2.2f;

    /** Share of cells holding a deposit, for ores without their own entry. */
    private static final float DEFAULT_ABUNDANCE = 0.35f;

    /**
     * Keys are the ore names built in ores(); each value is the chance a cell's draw falls below
     * it, before the biome factor and the 0.95 cap.
     */
    private static final Map<String, Float> ABUNDANCE = Map.ofEntries(
            Map.entry("coal", 0.8f),
            Map.entry("iron", 0.7f),
            Map.entry("copper", 0.65f),
            Map.entry("redstone", 0.4f),
            Map.entry("lapis", 0.3f),
            Map.entry("gold", 0.25f),
            Map.entry("diamond", 0.12f),
            Map.entry("emerald", 0.08f),
            Map.entry("tin", 0.45f),
            Map.entry("lead", 0.35f),
            Map.entry("osmium", 0.4f),
            Map.entry("uranium", 0.15f),
            Map.entry("fluorite", 0.3f),
            Map.entry("titanium", 0.2f),
            Map.entry("platinum", 0.1f),
            Map.entry("tungsten", 0.12f),
            Map.entry("coltan", 0.12f),
            Map.entry("sylvite", 0.4F));

    /**
     * Filled together on the first ores() call; any reader must call ores() first, as oreBlock
     * does.
     */
    private static List<String> ores;
    private static Map<String, Block> oreBlocks;
    private static Map<String, Block> deepOreBlocks;

    private GeologicalSurvey() {
    }

    /**
     * All ores that can be surveyed, collected lazily from {@link BuiltInRegistries#BLOCK}: blocks tagged
     * as stone or deepslate ores, plus this mod's own {@code _ore} blocks. The stone and deepslate blocks
     * of each ore are collected in the same pass.
     */
    public static List<String> ores() {
        // Computed once; blocks registered after the first call are never seen.
        if (ores == null) {
            // A sorted set merges the stone and deepslate variants into one name and keeps analyse
            // output in alphabetical order.
            TreeSet<String> found = new TreeSet<>();
            Map<String, Block> surface = new HashMap<>();
            Map<String, Block> deep = new HashMap<>();
            for (Block block : BuiltInRegistries.BLOCK) {
                ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
                Holder<Block> holder = block.builtInRegistryHolder();
                boolean ore = (holder.is(Tags.Blocks.ORES)
                        && (holder.is(Tags.Blocks.ORES_IN_GROUND_STONE)
                        || holder.is(Tags.Blocks.ORES_IN_GROUND_DEEPSLATE)))
                        || (id.getNamespace().equals("galtafen") && id.getPath().endsWith("_ore"));
                if (ore) {
                    // "deepslate_iron_ore" and "iron_ore" both give "iron"; putIfAbsent keeps the
                    // first block found for each variant.
                    String name = id.getPath().replace("deepslate_", "").replace("_ore", "");
                    found.add(name);
                    (id.getPath().startsWith("deepslate_") ? deep : surface).putIfAbsent(name, block);
                }
            }
            ores = List.copyOf(found);
            oreBlocks = Map.copyOf(surface);
            deepOreBlocks = Map.copyOf(deep);
        }
        return ores;
    }

    /**
     * Share of cells that hold a deposit of this ore.
     */
    public static float abundance(String ore) {
        return ABUNDANCE.getOrDefault(ore, DEFAULT_ABUNDANCE);
    }

    /**
     * The block of the ore in the variant asked for, falling back to the other variant.
     */
    public static Block oreBlock(String ore, boolean deepslate) {
        // Makes sure both block maps are filled.
        ores();
        Block block = (deepslate ? deepOreBlocks : oreBlocks).get(ore);
        if (block != null) {
            return block;
        }
        // Null when neither variant is known.
        return (deepslate ? oreBlocks : deepOreBlocks).get(ore);
    }

    /**
     * Ore name in title case, for display.
     */
    public static String displayName(String ore) {
        // "black_sand" becomes "Black Sand"; empty pieces from doubled underscores stay empty.
        return Arrays.stream(ore.split("_"))
                .map(word -> word.isEmpty() ? word : word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
                .collect(Collectors.joining(" "));
    }

    /**
     * Lang key for a richness level.
     */
    public static String levelKey(int level) {
        return "commands.galtafen.rita.survey.level." + level;
    }

    /**
     * Deterministic noise in [0, 1) from the seed and the cell coordinates.
     */
    private static float lattice(long seed, int x, int z) {
        long h = seed ^ x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 31;
        h *= -4658895280553007687L;
        h ^= h >>> 29;
        // The low 24 bits over 2^24: at most 16777215 / 16777216, so always below 1.
        return (h & 0xFFFFFFL) / 16_777_216f;
    }

    /**
     * The sector containing a chunk.
     */
    public static ChunkPos regionOf(ChunkPos chunk) {
        // floorDiv rounds negative chunks down: chunks -3 to -1 form sector -1, not 0.
        return new ChunkPos(Math.floorDiv(chunk.x, REGION), Math.floorDiv(chunk.z, REGION));
    }

    /**
     * One of the {@link #SIZE}² sectors around the centre, row by row.
     */
    public static ChunkPos region(ChunkPos center, int index) {
        // Index 0 is (x-2, z-2) and index 24 is (x+2, z+2); index 7 is (x, z-1).
        return new ChunkPos(center.x - RADIUS + index % SIZE, center.z - RADIUS + index / SIZE);
    }

    /**
     * How much the biome favours the ore; 1 is neutral, 0 rules the ore out.
     */
    private static float biomeFactor(String ore, Holder<Biome> biome) {
        boolean mountain = biome.is(BiomeTags.IS_MOUNTAIN) || biome.is(Tags.Biomes.IS_MOUNTAIN);
        boolean badlands = biome.is(BiomeTags.IS_BADLANDS) || biome.is(Tags.Biomes.IS_BADLANDS);
        boolean swamp = biome.is(Tags.Biomes.IS_SWAMP);
        boolean jungle = biome.is(BiomeTags.IS_JUNGLE);
        boolean desert = biome.is(Tags.Biomes.IS_DESERT) || badlands;
        // A holder without a key counts as not volcanic.
        boolean volcanic = biome.unwrapKey()
                .map(key -> VOLCANIC.contains(key.location().toString()))
                .orElse(false);
        // A factor of 0 makes abundance 0, which no draw can fall below, so coltan appears only in
        // jungles and sylvite only in deserts and badlands.
        return switch (ore) {
            case "emerald" -> mountain ? 4f : 0.25f;
            case "gold" -> badlands ? 3f : volcanic ? 2f : 1f;
            case "iron" -> mountain ? 1.4f : 1f;
            case "copper" -> volcanic ? 2f : 1f;
            case "coal" -> swamp ? 1.5f : 1f;
            case "coltan" -> jungle ? 3f : 0f;
            case "sylvite" -> desert ? 2f : 0f;
            default -> 1f;
        };
    }

    /**
     * Biomes counted as volcanic.
     */
    private static final Set<String> VOLCANIC = Set.of(
            "biomesoplenty:volcano", "biomesoplenty:volcanic_plains", "biomesoplenty:crag");

    /**
     * Richness level of the ore in the sector, or {@link #NONE}.
     */
    public static int richness(ServerLevel level, String ore, ChunkPos region) {
        return richness(level, ore, region, new HashMap<>());
    }

    /**
     * The same, with a cache of biome lookups per cell.
     */
    private static int richness(ServerLevel level, String ore, ChunkPos region,
                                Map<Long, Holder<Biome>> biomes) {
        // Each ore gets its own seed, so ores have separate grids; scanRow uses the same formula
        // and must stay in step.
        long seed = level.getSeed() * 31L + ore.hashCode();
        int cellX = Math.floorDiv(region.x, CELL);
        int cellZ = Math.floorDiv(region.z, CELL);

        /* Deposits of the neighbouring cells can reach into this sector too. */
        int best = NONE;
        // Only the 3×3 cells around are needed: centres lie inside their 4-sector cell and radii
        // stay at or below 2.2, so a deposit cannot reach two cells away.
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                float[] cell = cell(level, ore, seed, cellX + dx, cellZ + dz, biomes);
                if (cell == null) {
                    continue;
                }
                int richness = (int) cell[3];
                /* The level falls off with the distance from the deposit centre. */
                float distance = Mth.sqrt(
                        Mth.square(region.x + 0.5f - cell[0]) + Mth.square(region.z + 0.5f - cell[1]));
                // Strictly inside the radius; a sector centre exactly on the edge gets nothing.
                if (distance < cell[2]) {
                    float weight = 1f - Mth.square(distance / cell[2]);
                    // Example: richness 4, radius 2, distance 1 gives weight 0.75 and 3.75, so
                    // level 3; at distance 0, 5 is capped back to 4.
                    best = Math.max(best, Math.min(richness, (int) (weight * (richness + 1))));
                }
            }
        }
        return best;
    }

    /**
     * The deposit of a cell: centre in sectors, radius in sectors, richness. Null if the cell holds none of the ore.
     */
    private static @Nullable float[] cell(ServerLevel level, String ore, long seed, int cellX, int cellZ,
                                          Map<Long, Holder<Biome>> biomes) {
        // One biome per cell, cached under the cell coordinates: sampled at sea level on the west
        // and north edge of the cell's third sector, e.g. block 96 for cell 0.
        Holder<Biome> biome = biomes.computeIfAbsent(ChunkPos.asLong(cellX, cellZ), key -> level.getBiome(
                new BlockPos((cellX * CELL + CELL / 2) * REGION * 16, level.getSeaLevel(),
                        (cellZ * CELL + CELL / 2) * REGION * 16)));
        // The cap leaves at least 5% of cells empty, e.g. swamp coal 0.8 × 1.5 = 1.2 becomes 0.95.
        float abundance = Math.min(0.95f, abundance(ore) * biomeFactor(ore, biome));
        if (lattice(seed, cellX, cellZ) >= abundance) {
            return null;
        }
        // Each value XORs the seed with its own constant, so presence, x, z, radius and grade are
        // separate draws for the same cell.
        float grade = lattice(seed ^ 4L, cellX, cellZ);
        // 40% of deposits peak at 2, 35% at 3 and 25% at 4; levels 0 and 1 only come from falloff.
        int richness = grade < 0.4f ? 2 : grade < 0.75f ? 3 : 4;
        // Layout read by richness: [0] centre x and [1] centre z in sectors, [2] radius, [3]
        // richness.
        return new float[]{
                (cellX + lattice(seed ^ 1L, cellX, cellZ)) * CELL,
                (cellZ + lattice(seed ^ 2L, cellX, cellZ)) * CELL,
                Mth.lerp(lattice(seed ^ 3L, cellX, cellZ), MIN_RADIUS, MAX_RADIUS),
                richness
        };
    }

    /**
     * A deposit found by the search.
     */
    public record Deposit(ChunkPos region, int level) {
    }

    /**
     * One row of cells of the search area around the origin, returning the deposit centres that have a level.
     */
    public static List<Deposit> scanRow(ServerLevel level, String ore, ChunkPos origin, int row,
                                        Map<Long, Holder<Biome>> biomes) {
        long seed = level.getSeed() * 31L + ore.hashCode();
        int cellX = Math.floorDiv(origin.x, CELL);
        // Row runs from 0 to SEARCH_ROWS - 1, covering cells from 12 north to 12 south of the
        // origin's cell.
        int cellZ = Math.floorDiv(origin.z, CELL) + row - SEARCH_CELLS;

        List<Deposit> found = new ArrayList<>();
        for (int gx = cellX - SEARCH_CELLS; gx <= cellX + SEARCH_CELLS; gx++) {
            float[] cell = cell(level, ore, seed, gx, cellZ, biomes);
            if (cell == null) {
                continue;
            }
            // The level is recomputed for the sector holding the centre, so an overlapping richer
            // deposit can raise it.
            ChunkPos sector = new ChunkPos(Mth.floor(cell[0]), Mth.floor(cell[1]));
            int richness = richness(level, ore, sector, biomes);
            if (richness != NONE) {
                found.add(new Deposit(sector, richness));
            }
        }
        return found;
    }

    /**
     * The block at the middle of a sector, at the given height.
     */
    public static BlockPos center(ChunkPos region, int seaLevel) {
        // Example: sector (1, 0) gives x 72 and z 24, half of a 48-block sector past its edge.
        return new BlockPos(region.x * REGION * 16 + REGION * 8, seaLevel, region.z * REGION * 16 + REGION * 8);
    }

    /**
     * Levels of every ore over the {@link #SIZE} × {@link #SIZE} sectors around the centre.
     * <p>
     * Ores found in none of the sectors are left out.
     */
    public static Map<String, int[]> analyse(ServerLevel level, ChunkPos center) {
        Map<String, int[]> result = new LinkedHashMap<>();
        // One biome cache for all ores, since the biome of a cell does not depend on the ore.
        Map<Long, Holder<Biome>> biomes = new HashMap<>();
        for (String ore : ores()) {
            int[] row = new int[SIZE * SIZE];
            boolean any = false;
            for (int i = 0; i < row.length; i++) {
                row[i] = richness(level, ore, region(center, i), biomes);
                any |= row[i] != NONE;
            }
            if (any) {
                result.put(ore, row);
            }
        }
        return result;
    }

    /**
     * The highest level, or {@link #NONE}.
     */
    public static int best(int[] levels) {
        // An empty array gives NONE.
        int best = NONE;
        for (int level : levels) {
            best = Math.max(best, level);
        }
        return best;
    }
}
