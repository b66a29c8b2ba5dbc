package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModBlocks;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.material.Fluids;

// three landscape kinds laid onto the chunk's column heights: broad coronae ringed by a fractured moat, clusters of
// volcanic domes, and small lava vents
public class VenusSurfaceFeature extends Feature<NoneFeatureConfiguration> {

    // cell sizes (blocks)
    private static final int DOME_CELL = 256;
    private static final int CORONA_CELL = 768;
    private static final int VENT_CELL = 96;

    // minimum shield value for a vent to exist
    private static final float VENT_SHIELD = 28.0f;

    // reference heights already sampled, keyed by dome seed; cleared once it grows too large
    private static final Map<Long, Float> REFERENCES = new ConcurrentHashMap<>();

    public VenusSurfaceFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    private record Dome(double x, double z, float radius, float height, float reference, int cracks, float twist) {
    }

    private record Corona(double x, double z, float radius, float rim, float sag, float[] fractures) {
    }

    private record Vent(double x, double z, float radius, float height, float pit) {
    }

    // quadratic ramp of the temperature noise above 0.5, zero below it
    private static double shield(RandomState state, double x, double z) {
        double n = Mth.clamp(state.getOrCreateNoise(Noises.TEMPERATURE).getValue(x * 0.4, 0.0, z * 0.4) - 0.5, 0.0, 0.5);
        return 300.0 * n * n;
    }

    private static boolean plains(RandomState state, double x, double z, double margin) {
        return state.getOrCreateNoise(Noises.CONTINENTALNESS).getValue(x * 0.5, 0.0, z * 0.5) < 0.3 - margin
                && shield(state, x, z) < 0.5;
    }

    /**
     * Measures distance from the point to a square of half-width 9 around the chunk centre, which
     * is the chunk plus one block. For a point 20 blocks east of the centre, dx = 11, so a reach
     * of 12 passes.
     */
    private static boolean near(double x, double z, int minX, int minZ, float reach) {
        double dx = Math.max(Math.abs(x - (minX + 8)) - 9.0, 0.0);
        double dz = Math.max(Math.abs(z - (minZ + 8)) - 9.0, 0.0);
        return dx * dx + dz * dz < reach * reach;
    }

    private static float reference(FeaturePlaceContext<?> ctx, RandomState state, long key, double x, double z) {
        Float cached = REFERENCES.get(key);
        if (cached != null) return cached;

        float h = CraterFeature.height(ctx.chunkGenerator(), ctx.level(), state, x, z);
        // The map is cleared before the put, so the entry just computed always survives.
        if (REFERENCES.size() > 4096) REFERENCES.clear();
        REFERENCES.put(key, h);
        return h;
    }

    // --- domes: small clusters scattered around a cell centre ---

    private static void domes(FeaturePlaceContext<?> ctx, RandomState state, long seed, int minX, int minZ, List<Dome> out) {
        // Cells are indexed from the chunk centre, and the 3x3 neighbourhood covers clusters from
        // adjacent cells. A centre lies 0.2 to 0.8 of the way across its cell, spread by a
        // gaussian of 22, with reach up to 28 × 1.25 = 35 blocks.
        int cellX = Math.floorDiv(minX + 8, DOME_CELL);
        int cellZ = Math.floorDiv(minZ + 8, DOME_CELL);
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                RandomSource rng = RandomSource.create(CraterFeature.mix(seed, cellX + i, cellZ + j, 41L));
                // ~1 per 2 cells
                if (rng.nextFloat() > 0.5f) continue;

                // All random values for a dome are drawn before the near/plains test. This keeps
                // the sequence for later domes the same no matter which chunk is evaluating the
                // cell, so a dome spanning chunks comes out identical in each.
                double cx = (cellX + i + 0.2 + 0.6 * rng.nextDouble()) * DOME_CELL;
                double cz = (cellZ + j + 0.2 + 0.6 * rng.nextDouble()) * DOME_CELL;

                // one to four domes around the cluster centre
                int count = 1 + rng.nextInt(4);
                for (int k = 0; k < count; k++) {
                    double x = cx + rng.nextGaussian() * 22.0;
                    double z = cz + rng.nextGaussian() * 22.0;
                    // skewed small: radius 10 to 28
                    float radius = 10.0f + 18.0f * (float) Math.pow(rng.nextFloat(), 1.4);
                    float height = (4.0f + radius * 0.25f) * (0.8f + 0.3f * rng.nextFloat());
                    int cracks = 5 + rng.nextInt(6);
                    float twist = (rng.nextFloat() - 0.5f) * 0.8f;
                    if (!near(x, z, minX, minZ, radius * 1.25f) || !plains(state, x, z, 0.05)) continue;

                    // each dome is founded on the terrain height sampled at its own centre
                    float reference = reference(ctx, state, CraterFeature.mix(seed, cellX + i, cellZ + j, 42 + k), x, z);
                    out.add(new Dome(x, z, radius, height, reference, cracks, twist));
                }
            }
        }
    }

    // --- coronae: low rimmed rings with a fractured moat ---

    private static void coronae(RandomState state, long seed, int minX, int minZ, List<Corona> out) {
        int cellX = Math.floorDiv(minX + 8, CORONA_CELL);
        int cellZ = Math.floorDiv(minZ + 8, CORONA_CELL);
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                RandomSource rng = RandomSource.create(CraterFeature.mix(seed, cellX + i, cellZ + j, 51L));
                if (rng.nextFloat() > 0.45f) continue;

                double x = (cellX + i + 0.2 + 0.6 * rng.nextDouble()) * CORONA_CELL;
                double z = (cellZ + j + 0.2 + 0.6 * rng.nextDouble()) * CORONA_CELL;
                float radius = 45.0f + 60.0f * (float) Math.pow(rng.nextFloat(), 1.3);
                float rim = 6.0f + 4.0f * rng.nextFloat();
                float sag = -4.0f + 7.0f * rng.nextFloat();
                int count = 10 + rng.nextInt(10);
                // Fractures are stored as pairs: [2k] is the angle in radians and [2k+1] is the
                // reach, 1.4 to 2.0 radii. They are drawn before the test so the sequence stays
                // chunk-independent.
                float[] fractures = new float[count * 2];
                for (int k = 0; k < count; k++) {
                    fractures[k * 2] = rng.nextFloat() * Mth.TWO_PI;
                    fractures[k * 2 + 1] = 1.4f + 0.6f * rng.nextFloat();
                }
                // Reach is 2 radii because corona() returns 0 from d = 2 outward.
                if (near(x, z, minX, minZ, radius * 2.0f) && plains(state, x, z, 0.1)) {
                    out.add(new Corona(x, z, radius, rim, sag, fractures));
                }
            }
        }
    }

    // --- vents: only where the shield is strong ---

    private static Vent vent(RandomState state, long seed, int cellX, int cellZ) {
        RandomSource rng = RandomSource.create(CraterFeature.mix(seed, cellX, cellZ, 61L));
        if (rng.nextFloat() > 0.7f) return null;

        double x = (cellX + 0.15 + 0.7 * rng.nextDouble()) * VENT_CELL;
        double z = (cellZ + 0.15 + 0.7 * rng.nextDouble()) * VENT_CELL;
        float radius = 5.0f + 3.0f * rng.nextFloat();
        float height = 3.0f + 3.0f * rng.nextFloat();
        float pit = 1.6f + 0.8f * rng.nextFloat();
        // Shield peaks at 300 × 0.5² = 75. Passing 28 needs the temperature noise above about
        // 0.81, whereas plains need it below about 0.54, so vents and domes or coronae never share
        // ground.
        return shield(state, x, z) > VENT_SHIELD ? new Vent(x, z, radius, height, pit) : null;
    }

    private static void vents(RandomState state, long seed, int minX, int minZ, List<Vent> out) {
        int cellX = Math.floorDiv(minX + 8, VENT_CELL);
        int cellZ = Math.floorDiv(minZ + 8, VENT_CELL);
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                Vent v = vent(state, seed, cellX + i, cellZ + j);
                if (v != null && near(v.x, v.z, minX, minZ, v.radius + 1.0f)) out.add(v);
            }
        }
    }

    // searches square rings of cells outward from the given position; stops once the best vent found is closer than
    // any cell of the next ring could be. returns null if no vent lies within maxRings
    public static BlockPos nearestVent(RandomState state, long seed, int x, int z, int maxRings) {
        // Unlike the chunk lookups, this uses the raw position, with no +8.
        int cellX = Math.floorDiv(x, VENT_CELL);
        int cellZ = Math.floorDiv(z, VENT_CELL);
        Vent best = null;
        double bestDist = Double.MAX_VALUE;
        for (int ring = 0; ring <= maxRings; ring++) {
            for (int i = -ring; i <= ring; i++) {
                for (int j = -ring; j <= ring; j++) {
                    if (Math.max(Math.abs(i), Math.abs(j)) != ring) continue;

                    Vent v = vent(state, seed, cellX + i, cellZ + j);
                    if (v == null) continue;

                    double dx = v.x - x, dz = v.z - z;
                    double dist = dx * dx + dz * dz;
                    if (dist < bestDist) {
                        best = v;
                        bestDist = dist;
                    }
                }
            }
            // Every cell of the next ring lies at least ring × VENT_CELL away from the query, so
            // no closer vent can appear. Ring 0 never stops the search. Distances are kept
            // squared, with the root taken only here.
            if (best != null && Math.sqrt(bestDist) < ring * VENT_CELL) break;
        }
        // y is always 0; only the column is meaningful.
        return best == null ? null : BlockPos.containing(best.x, 0, best.z);
    }

    // --- profiles ---

    // height offset added by a corona
    private static float corona(Corona c, double x, double z) {
        double dx = x - c.x, dz = z - c.z;
        float dist = (float) Math.sqrt(dx * dx + dz * dz);
        float d = dist / c.radius;
        if (d >= 2.0f) return 0.0f;

        // a low rim, a shallow moat outside it and a sag or swell of the interior
        float ring = (d - 1.0f) / 0.13f;
        float moat = (d - 1.3f) / 0.1f;
        float profile = c.rim * (float) Math.exp(-(ring * ring)) - 0.35f * c.rim * (float) Math.exp(-(moat * moat))
                + c.sag * (1.0f - CraterFeature.smoothstep(0.55f, 1.0f, d));
        // concentric grooves around the rim
        if (d > 0.75f && d < 1.4f && Mth.sin(dist / 3.2f) > 0.8f) {
            // Grooves are 1.6 deep at d = 1.05 and fade linearly. At d = 0.75 they are only about
            // 0.23.
            profile -= 1.6f * (1.0f - Math.abs(d - 1.05f) / 0.35f);
        }
        // fracture canyons run radially through the moat
        if (d > 1.3f) {
            float angle = (float) Mth.atan2(dz, dx);
            for (int i = 0; i < c.fractures.length; i += 2) {
                float reach = c.fractures[i + 1];
                // The difference is wrapped through degrees into ±180 and turned back to radians.
                // Multiplying by dist approximates the arc length, so a canyon is about 2.2 blocks
                // wide at any distance.
                float off = Mth.wrapDegrees((angle - c.fractures[i]) * 57.295776f) * Mth.DEG_TO_RAD;
                if (d < reach && Math.abs(off) * dist < 1.1f) {
                    // Depth is 2 at the moat and tapers to 0 at that fracture's reach.
                    profile -= 2.0f * (1.0f - (d - 1.3f) / (reach - 1.3f));
                    // Only the first matching fracture cuts, so crossing canyons never deepen each
                    // other.
                    break;
                }
            }
        }
        return profile;
    }

    // the basalt band around the corona rim
    private static boolean coronaRock(Corona c, double x, double z) {
        double dx = x - c.x, dz = z - c.z;
        float d = (float) Math.sqrt(dx * dx + dz * dz) / c.radius;
        return d > 0.85f && d < 1.18f;
    }

    // absolute surface height of a dome, or negative infinity where the dome does not rise above h
    private static float dome(Dome c, double x, double z, float h) {
        double dx = x - c.x, dz = z - c.z;
        float dist = (float) Math.sqrt(dx * dx + dz * dz);
        float d = dist / c.radius;
        if (d >= 1.2f) return Float.NEGATIVE_INFINITY;

        // flat-topped body breaking off over the last fifth of its radius
        float body = c.height * (1.0f - 0.12f * d * d) * (1.0f - CraterFeature.smoothstep(0.8f, 1.0f, d));
        // low apron reaching past the body
        float apron = c.height * 0.12f * (1.0f - CraterFeature.smoothstep(0.95f, 1.2f, d));
        float surface = c.reference + Math.max(body, apron);
        // h is the running plan, including coronae and earlier domes. A dome that would not rise
        // above it leaves the column alone.
        if (surface < h) return Float.NEGATIVE_INFINITY;

        if (d < 0.14f) {
            // summit hollow
            surface -= 2.5f * (1.0f - d / 0.14f);
        } else if (d < 0.76f) {
            // radial cracks, slightly twisted, plus one concentric crack at half radius
            float angle = (float) Mth.atan2(dz, dx) / Mth.TWO_PI * c.cracks + c.twist * d;
            // The fractional distance to the nearest crack line is turned back to radians and then
            // to arc length. Cracks are within 0.6 blocks of a line, and only beyond d = 0.24.
            float off = Math.abs(angle - Math.round(angle)) * Mth.TWO_PI / c.cracks * dist;
            // The concentric crack is a band about one block wide, since |d − 0.5| × radius < 0.5.
            if ((d > 0.24f && off < 0.6f) || Math.abs(d - 0.5f) * c.radius < 0.5f) surface -= 1.0f;
        }
        return surface;
    }

    // height offset of a vent cone with a sunken pit in its centre
    private static float vent(Vent v, double x, double z) {
        double dx = x - v.x, dz = z - v.z;
        float dist = (float) Math.sqrt(dx * dx + dz * dz);
        if (dist >= v.radius) return 0.0f;

        // Height is at least 3, so the pit lift is at least 1. That keeps it positive, which
        // place() relies on to mark the pit.
        if (dist < v.pit) return v.height - 2.0f;

        float d = dist / v.radius;
        // The cone is highest at the pit edge and falls to 0 at the radius.
        return v.height * (1.0f - CraterFeature.smoothstep(v.pit / v.radius, 1.0f, d));
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        long seed = level.getSeed();
        RandomState state = level.getLevel().getChunkSource().randomState();
        ChunkPos chunk = new ChunkPos(ctx.origin());
        int minX = chunk.getMinBlockX();
        int minZ = chunk.getMinBlockZ();

        List<Dome> domes = new ArrayList<>();
        List<Corona> coronae = new ArrayList<>();
        List<Vent> vents = new ArrayList<>();
        domes(ctx, state, seed, minX, minZ, domes);
        coronae(state, seed, minX, minZ, coronae);
        vents(state, seed, minX, minZ, vents);
        if (domes.isEmpty() && coronae.isEmpty() && vents.isEmpty()) return false;

        // pass 1 — the current and the planned surface height of every column, and what to top it with
        int[] original = new int[16 * 16];
        int[] planned = new int[16 * 16];
        byte[] kind = new byte[16 * 16]; // 0 none · 1 basalt · 2 vent rim (mostly magma) · 3 vent hollow (open lava)
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                int x = minX + i, z = minZ + j;
                int idx = i * 16 + j;
                double px = x + 0.5, pz = z + 0.5;
                // The heightmap gives the first free y, so h is the top solid block.
                int h = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
                float plan = h;

                byte k = 0;
                for (Corona c : coronae) {
                    plan += corona(c, px, pz);
                    if (coronaRock(c, px, pz)) k = 1;
                }
                // domes are absolute surfaces, so they raise the plan rather than add to it
                for (Dome d : domes) {
                    float dh = dome(d, px, pz, plan);
                    if (dh > Float.NEGATIVE_INFINITY) {
                        plan = Math.max(plan, dh);
                        k = 1;
                    }
                }
                for (Vent v : vents) {
                    float lift = vent(v, px, pz);
                    if (lift > 0.0f) {
                        double dx = px - v.x, dz = pz - v.z;
                        double dist = Math.sqrt(dx * dx + dz * dz);
                        plan += lift;
                        // The last vent covering the column decides the kind. A band 1.3 blocks
                        // outside the pit becomes rim.
                        k = dist < v.pit ? (byte) 3 : (dist < v.pit + 1.3 ? (byte) 2 : (byte) 1);
                    }
                }

                original[idx] = h;
                // The floor of minBuildHeight + 6 stops deep sags and pits from reaching the world
                // bottom.
                planned[idx] = Math.max(level.getMinBuildHeight() + 6, Math.round(plan));
                kind[idx] = k;
            }
        }

        // pass 2 — write: clear above the planned surface, fill with basalt below it, then set the top block
        BlockState basalt = ModBlocks.VENUS_BASALT.get().defaultBlockState();
        BlockState regolith = ModBlocks.VENUS_REGOLITH.get().defaultBlockState();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                int idx = i * 16 + j;
                int from = original[idx], to = planned[idx];
                int x = minX + i, z = minZ + j;
                byte k = kind[idx];
                // An unchanged column with no kind needs no writes.
                if (from == to && k == 0) continue;

                // a column without a feature kind keeps its regolith top
                boolean bare = k == 0 && level.getBlockState(cursor.set(x, from, z)).is(regolith.getBlock());

                // At most one of these two loops runs: clearing when the plan is lower, filling
                // when it is higher.
                for (int y = to + 1; y <= from; y++) {
                    level.setBlock(cursor.set(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
                for (int y = from + 1; y < to; y++) {
                    level.setBlock(cursor.set(x, y, z), basalt, Block.UPDATE_CLIENTS);
                }
                if (k == 3) {
                    // open lava in the pit
                    level.setBlock(cursor.set(x, to, z), Blocks.LAVA.defaultBlockState(), Block.UPDATE_CLIENTS);
                    // and magma a block below
                    level.setBlock(cursor.set(x, to - 1, z), ModBlocks.VENUS_MAGMA_BLOCK.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                    // The tick is scheduled so the lava placed here is updated and can flow.
                    level.scheduleTick(cursor.set(x, to, z), Fluids.LAVA, 0);
                } else if (k == 2) {
                    // most of the rim turns to magma
                    level.setBlock(cursor.set(x, to, z),
                            CraterFeature.unit(CraterFeature.mix(seed, x, z, 62L)) < 0.6f
                                    ? ModBlocks.VENUS_MAGMA_BLOCK.get().defaultBlockState() : basalt, Block.UPDATE_CLIENTS);
                } else {
                    level.setBlock(cursor.set(x, to, z), bare ? regolith : basalt, Block.UPDATE_CLIENTS);
                }
            }
        }
        return true;
    }
}
