/*
 * Generates a deterministic volcanic surface from a seed: for any absolute column it yields a
 * height, a region id and surface and under-layer materials. Mountains, paterae, lava flow fields
 * and fissures are built lazily per grid cell from hashes of the seed and cell, memoised in a
 * per-instance map, and gathered per chunk by local(). compute() starts from the plain and applies
 * mountains, then deposits, flows and trenches, then patera carving, each able to override earlier
 * steps. height() and region() read a per-thread column cache, while column() recomputes into the
 * caller's Column; vents() and nearestVent() query the same cells for plume sources.
 */
package com.galtafen.mod.worldgen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All of Io's world in one continuous field.
 * <p>
 * A volcanic plain carries mountains, paterae, lava flow fields and fissures. Every feature is
 * threaded across neighbouring chunks by hashing each cell of a world grid, and all fields are
 * functions of the <em>absolute</em> column, so recomputing a column from another chunk gives
 * identical results.
 */
public final class IoTerrain {

    // Surface materials, as ids so this class has no block dependency.
    public static final byte SULFUR = 0;
    /**
     * Material ids fill Column.top, Column.under and the strata tables; compute() also tests LAVA
     * and CRUST to decide whether lavaDepth survives.
     */
    public static final byte FROST = 1;
    public static final byte RED = 2;
    public static final byte ASH = 3;
    public static final byte BASALT = 4;
    public static final byte CRUST = 5;
    public static final byte LAVA = 6;

    /** The volcanic plain, with its flows, fissures and deposits. */
    public static final byte PLAINS = 0;
    /** The body of a mountain. */
    public static final byte MOUNTAINS = 1;
    /** Inside a patera: its wall and floor. */
    public static final byte PATERAE = 2;

    /** A plume vent at the front of a flow field. */
    public static final int PLUME = 0;
    /** A plume over a ringed patera. */
    public static final int PELE = 1;
    /** A fire fountain along a fissure. */
    public static final int FOUNTAIN = 2;

    /** Base level of the plain, in realm-relative Y. */
    public static final int BASE = 64;

    // Grid cells, in blocks.
    private static final int MOUNTAIN_CELL = 1280;
    /**
     * Cell edge lengths in blocks; each cell holds at most one feature of its kind, with its
     * centre placed away from the cell border, and local() and vents() find candidates by scanning
     * neighbouring cells.
     */
    private static final int PATERA_CELL = 352;
    private static final int GIANT_CELL = 2304;
    private static final int FLOW_CELL = 544;
    private static final int FISSURE_CELL = 1408;

    // Variant encodings.
    private static final int LAKE = 0, DARK = 1, BRIGHT = 2;
    /**
     * Mountain profiles are chosen in mountain() from one roll: below 0.42 tilted, below 0.75
     * mesa, else ridged; the patera types on the previous line are chosen in patera(), where every
     * giant patera is a lake.
     */
    private static final int TILTED = 0, MESA = 1, RIDGED = 2;

    // Hash salts.
    private static final long S_WARP = 11, S_UND = 12, S_L1 = 13, S_L2 = 14, S_L3 = 15, S_SWELL = 16;
    /**
     * Salts keep otherwise identical hash and noise calls apart, so two fields sampled at the same
     * point do not correlate; changing any value reshapes every world generated from a seed.
     */
    private static final long S_FROST = 17;
    private static final long S_MOUNTAIN = 21, S_PATERA = 22, S_GIANT = 23, S_FLOW = 24, S_FISSURE = 25;
    private static final long S_STRATA = 26, S_DETAIL = 27;

    /**
     * Eight unit gradient directions, four along the axes and four diagonal, indexed by the top
     * three bits of a hash in grad().
     */
    private static final float[] GX = {1, -1, 0, 0, 0.7071f, -0.7071f, 0.7071f, -0.7071f};
    private static final float[] GZ = {0, 0, 1, -1, 0.7071f, 0.7071f, -0.7071f, -0.7071f};

    /**
     * One shared instance per seed, created on first request by of() and kept for the life of the
     * class, so its feature map and strata tables are built once.
     */
    private static final Map<Long, IoTerrain> INSTANCES = new ConcurrentHashMap<>();

    /** One surface column: structure, surface material, and the depth of the homogeneous under-layer. */
    public static final class Column {
        /**
         * compute() overwrites every field on each column() call, so one Column can be reused for
         * many columns; these defaults only show before the first call.
         */
        public int height;
        public byte top = SULFUR;
        public byte under = SULFUR;
        public byte region = PLAINS;
        public int underDepth = 2;
        public int lavaDepth; // blocks of lava under a lava or crust surface
        public boolean mountain;
        public boolean wall; // patera rim or island shore
    }

    // --- features ---------------------------------------------------------------------------

    private record Mountain(double x, double z, float length, float width, float height,
                            float cos, float sin, int type, float power, float reach, float reject, long salt) {}

    /**
     * amp and phase hold five rim harmonics of orders two to six; floor is the absolute floor
     * height fixed from the plain at the centre; ring and ringWidth are zero when the patera has
     * no red ring, which also keeps it out of vents(); reject bounds how far from the centre
     * anything of this patera reaches.
     */
    private record Patera(double x, double z, float radius, float depth, int type, float[] amp, float[] phase,
                          float floor, boolean giant, double islandX, double islandZ, float islandRadius,
                          float ring, float ringWidth, float ringAngle, float reject, long salt) {}

    /**
     * A field of lava flows: several flows leave one source along a common heading. Each course
     * wanders, drops branches as it goes, and ends in a lobe; a plume vent sits at the front of
     * the farthest young flow.
     */
    private record FlowField(double x, double z, float[] segments, boolean[] fresh, float[] ends,
                             float minX, float minZ, float maxX, float maxZ, Vent vent) {}

    /**
     * ax, az and bx, bz are the ends of the fissure axis and x, z its midpoint; the red ring of
     * radius ring is centred on the midpoint, and reject is ring + ringWidth + 6.
     */
    private record Fissure(double ax, double az, double bx, double bz, double x, double z,
                           float ring, float ringWidth, float reject, long salt) {}

    /** A vent's position, kind and plume shape. */
    public record Vent(double x, double z, int type, float height, float radius,
                       float dirX, float dirZ, float length, long seed) {}

    /**
     * Features whose reach may touch one chunk, built once by local() so that the columns of the
     * chunk test only a few candidates instead of scanning grid cells.
     */
    private record Local(Mountain[] mountains, Patera[] paterae, FlowField[] flows, Fissure[] fissures) {}

    /**
     * Small deterministic generator used to build each feature: the order of next() and gauss()
     * calls fixes every value drawn after them, so inserting or removing a draw anywhere in a
     * builder changes all later properties of that feature for every seed.
     */
    private static final class Rng {
        private long state;

        Rng(long seed) { this.state = seed; }

        /**
         * Each call advances the state by a fixed odd constant and scrambles it with xor-shifts
         * and multiplies; the top 24 bits divided by 2^24 give a float in [0, 1), never 1.
         */
        float next() {
            state += 0x9E3779B97F4A7C15L;
            long z = state;
            z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
            z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
            return ((z ^ (z >>> 31)) >>> 40) / (float) (1 << 24);
        }

        /** Roughly normal, from three uniforms. */
        float gauss() { return (next() + next() + next() - 1.5f) * 1.4f; }
    }

    /**
     * Mixed into every cell hash, noise gradient and strata table, so identical seeds give
     * identical terrain.
     */
    private final long seed;
    /**
     * Plain and mountain layer cakes, 512 entries each, filled once in the constructor and read by
     * strata() with wraparound.
     */
    private final byte[] strata = new byte[512];
    private final byte[] mountainStrata = new byte[512];

    /**
     * Memoised features keyed by mix(0, cell, salt): the kind's salt separates kinds, and giant
     * from small paterae; NONE marks a cell that was computed and holds nothing. Shared by all
     * threads, hence the concurrent map.
     */
    private final Map<Long, Object> features = new ConcurrentHashMap<>();
    /**
     * Direct-mapped per-thread cache of packed column results; keys start at Long.MIN_VALUE as the
     * empty marker.
     */
    private final ThreadLocal<long[]> heightKeys = ThreadLocal.withInitial(() -> {
        long[] a = new long[CACHE];
        Arrays.fill(a, Long.MIN_VALUE);
        return a;
    });
    /**
     * Packed values paired slot for slot with heightKeys.
     */
    private final ThreadLocal<int[]> heightValues = ThreadLocal.withInitial(() -> new int[CACHE]);
    /**
     * One-entry per-thread cache of the last Local: slot 0 holds the packed chunk key, slot 1 the
     * Local, null until the first chunk is built.
     */
    private final ThreadLocal<Object[]> localCache = ThreadLocal.withInitial(() -> new Object[]{Long.MIN_VALUE, null});

    /**
     * Must stay a power of two, because packed() picks a slot by masking with CACHE - 1.
     */
    private static final int CACHE = 4096;
    /**
     * Stored for empty cells, since ConcurrentHashMap accepts no null values and a map miss must
     * differ from a cell known to be empty.
     */
    private static final Object NONE = new Object();

    /**
     * Builds both strata tables from the seed alone, so instances with the same seed agree;
     * repeated entries weight the odds, so sulfur is 4 of 10 choices in the plain table and basalt
     * 5 of 8 in the mountain table.
     */
    private IoTerrain(long seed) {
        this.seed = seed;
        fillStrata(strata, new byte[]{SULFUR, SULFUR, SULFUR, BASALT, BASALT, FROST, ASH, SULFUR, RED, BASALT}, S_STRATA);
        fillStrata(mountainStrata, new byte[]{BASALT, BASALT, BASALT, BASALT, FROST, ASH, BASALT, SULFUR}, S_DETAIL);
    }

    /**
     * Returns the shared instance for a seed; concurrent first calls for the same seed still end
     * up with a single instance.
     */
    public static IoTerrain of(long seed) {
        return INSTANCES.computeIfAbsent(seed, IoTerrain::new);
    }

    public long seed() {
        return seed;
    }

    /** Runs of one material through depth — banks you can work, rather than confetti. */
    private void fillStrata(byte[] out, byte[] choices, long salt) {
        // Seeded with the table's salt, so the two tables differ. The loop alternates drawing a
        // material and a thickness: red and ash runs are 1 or 2 layers, others 1 to 4, and the
        // last run is cut at the table end.
        Rng rng = new Rng(mix(seed, 0, 0, salt));
        int y = 0;
        while (y < out.length) {
            byte material = choices[(int) (rng.next() * choices.length)];
            int thickness = 1 + (int) (rng.next() * (material == RED || material == ASH ? 1.5f : 3.2f));
            for (int k = 0; k < thickness && y < out.length; k++) out[y++] = material;
        }
    }

    // --- deterministic plumbing -------------------------------------------------------------

    /** Slow whole-column shear of the layer cake, so strata bank against strata instead of perfect bands. */
    public int strataWarp(int x, int z) {
        // Noise at a 37-block scale times 1.6, rounded, gives an integer shift of roughly -2 to 2
        // blocks that changes slowly between neighbouring columns.
        return Math.round(noise(x / 37.0, z / 37.0, 28) * 1.6f);
    }

    /**
     * Material at a depth, shifted by the column's warp.
     *
     * @param warp {@link #strataWarp} for the column
     */
    public byte strata(int y, int warp, boolean mountain) {
        // Wraps the shifted depth with floorMod so negative or large y still index inside; e.g. y
        // = -70 with warp 1 gives -5, which maps to entry 507.
        byte[] layers = mountain ? mountainStrata : strata;
        return layers[Math.floorMod(y + BASE + warp, layers.length)];
    }

    /**
     * Weights seed, coordinates and salt with different odd multipliers, then runs a
     * xor-shift-multiply finaliser so neighbouring cells get unrelated bits; callers use the top
     * bits, the low byte or the whole value.
     */
    static long mix(long seed, long x, long z, long salt) {
        long h = seed + x * 0x9E3779B97F4A7C15L + z * 0xC2B2AE3D27D4EB4FL + salt * 1609587929392839161L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }

    /**
     * The cast truncates toward zero, so a negative non-integer needs one subtracted: -1.3 casts
     * to -1 and returns -2, while -1.0 stays -1. Valid only within int range.
     */
    private static int floor(double v) {
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    /**
     * Quintic curve 6t^5 - 15t^4 + 10t^3, flat in slope and curvature at both ends, so noise shows
     * no creases along lattice lines.
     */
    private static float fade(float t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    /**
     * Clamped Hermite smoothstep: 0 at or below edge0, 1 at or above edge1; edge0 and edge1 must
     * differ.
     */
    private static float smooth(float edge0, float edge1, float v) {
        float t = Math.max(0, Math.min(1, (v - edge0) / (edge1 - edge0)));
        return t * t * (3 - 2 * t);
    }

    private float grad(int x, int z, long salt, float fx, float fz) {
        // The top three bits of the lattice hash choose one of the eight directions, and the dot
        // product with the offset from that lattice point gives the corner's contribution.
        int k = (int) (mix(seed, x, z, salt) >>> 61);
        return GX[k] * fx + GZ[k] * fz;
    }

    /** ~[-1, 1], smooth gradient noise. */
    public float noise(double x, double z, long salt) {
        // Gradient noise: the four corner contributions of the unit cell holding the point are
        // blended along x, then z, with faded weights; the result is zero at every lattice point.
        int x0 = floor(x);
        int z0 = floor(z);
        float fx = (float) (x - x0);
        float fz = (float) (z - z0);
        float a = grad(x0, z0, salt, fx, fz);
        float b = grad(x0 + 1, z0, salt, fx - 1, fz);
        float c = grad(x0, z0 + 1, salt, fx, fz - 1);
        float d = grad(x0 + 1, z0 + 1, salt, fx - 1, fz - 1);
        float u = fade(fx);
        float v = fade(fz);
        float top = a + (b - a) * u;
        float bottom = c + (d - c) * u;
        return (top + (bottom - top) * v) * 1.4142f;
    }

    /**
     * Each octave uses its own salt, a 2.03 times finer scale with an offset origin, and half the
     * weight; dividing by the weight total keeps the range of one octave, e.g. three octaves
     * divide by 1.75. octaves must be at least one, or the result is 0/0.
     */
    public float fbm(double x, double z, int octaves, long salt) {
        float sum = 0;
        float amp = 1;
        float norm = 0;
        for (int i = 0; i < octaves; i++) {
            sum += amp * noise(x, z, salt + i * 7919L);
            norm += amp;
            x = x * 2.03 + 17.13;
            z = z * 2.03 - 9.71;
            amp *= 0.5f;
        }
        return sum / norm;
    }

    /** Ridged noise: sharp crests, flat valleys — scree slopes and cliff faces. */
    private float ridge(double x, double z, long salt) {
        // Folds the noise at its zero crossings: 1 - |n| peaks at 1 on the crease, and squaring
        // sharpens crests and flattens low ground.
        float n = 1 - Math.abs(noise(x, z, salt));
        return n * n;
    }

    // --- the plain --------------------------------------------------------------------------

    /** The undulating plain: a faint undulation, three warped layers of scarps, and broad swells. */
    public float plains(double x, double z) {
        // Whole-layer domain warp, so overlapping shelves shear against each other and read as
        // strata having been cut rather than toppings having been sprinkled.
        double wx = x + 24.0 * noise(x / 71.0, z / 71.0, S_WARP);
        // Sampled at an offset so the two warp components differ; the warped position feeds only
        // the three layers, while undulation and swell use the raw position.
        double wz = z + 24.0 * noise(x / 71.0 + 31.7, z / 71.0 - 12.1, 12L);

        // A faint, whole-plain undulation.
        float undulation = 1.7f * fbm(x / 260.0, z / 260.0, 3, S_UND);

        // The layer cake: thin steps between plateaus.
        float l1 = 4.0f * smooth(0.035f, 0.06f, fbm(wx / 340.0, wz / 340.0, 4, S_L1));
        // Each layer is a fixed step (4, 3 and 5 blocks) where its fbm crosses a band only 0.025
        // wide, so most of the plain sits on flat shelves with short risers between them.
        float l2 = 3.0f * smooth(0.165f, 0.19f, fbm(wx / 190.0, wz / 190.0, 4, S_L2));
        float l3 = 5.0f * smooth(0.29f, 0.315f, fbm(wx / 520.0, wz / 520.0, 3, S_L3));

        // Broad swells.
        float swell = Math.max(0, fbm(x / 1100.0, z / 1100.0, 3, S_SWELL) - 0.12f);

        // Swell adds height only where its fbm exceeds 0.12, squared so it starts gently: fbm 0.32
        // gives 0.2 and adds 60 * 0.04 = 2.4 blocks. The float result is rounded only at the end
        // of compute().
        return BASE + undulation + l1 + l2 + l3 + 60 * swell * swell;
    }

    /** Sulfur with rare cold patches, in large drifts. */
    private byte plainsTop(int x, int z) {
        // Broad 210-block drifts with a 23-block fringe; frost only where the sum exceeds 0.34, so
        // most of the plain stays sulfur.
        float f = fbm(x / 210.0, z / 210.0, 4, S_FROST) + 0.22f * noise(x / 23.0, z / 23.0, 18L);
        return f > 0.34f ? FROST : SULFUR;
    }

    // --- features ---------------------------------------------------------------------------

    private Mountain mountain(int cx, int cz) {
        // A cached NONE means the cell was already rolled and is empty, so the roll is not
        // repeated; the key leaves out the seed because the map belongs to one instance.
        long key = mix(0, cx, cz, S_MOUNTAIN);
        Object cached = features.get(key);
        if (cached != null) return cached == NONE ? null : (Mountain) cached;

        // Draws run in a fixed order: presence, position, type, length, width, height, angle,
        // power, reach. Presence is 55% and the centre falls in the middle 60% of the cell.
        Rng rng = new Rng(mix(seed, cx, cz, S_MOUNTAIN));
        Mountain result = null;
        if (rng.next() < 0.55f) {
            double x = (cx + 0.2 + 0.6 * rng.next()) * MOUNTAIN_CELL;
            double z = (cz + 0.2 + 0.6 * rng.next()) * MOUNTAIN_CELL;
            float roll = rng.next();
            int type = roll < 0.42f ? TILTED : (roll < 0.75f ? MESA : RIDGED);
            // Powers above one skew toward the low end: length 110 to 280 and height 45 to 150,
            // tall mountains rarer than short ones.
            float length = 110 + 170 * (float) Math.pow(rng.next(), 1.3);
            float width = length * (0.45f + 0.4f * rng.next());
            float height = 45 + 105 * (float) Math.pow(rng.next(), 1.4); // a few monsters
            float angle = rng.next() * (float) Math.PI * 2;
            float power = 2.2f + 1.2f * rng.next();
            float reach = 0.22f + 0.30f * rng.next(); // width of the apron beyond the body
            // Rejection radius: covers the noise-widened shape and the apron out to 1+reach.
            float reject = length * (1.25f + reach) + 12;
            result = new Mountain(x, z, length, width, height, (float) Math.cos(angle), (float) Math.sin(angle),
                    type, power, reach, reject, mix(seed, cx, cz, 22L));
        }
        // Empty results are stored too, as NONE, so the cell is not rolled again until the map is
        // cleared.
        store(key, result);
        return result;
    }

    private Patera patera(int cx, int cz, boolean giant) {
        // Giant and small paterae use separate salts and cell sizes, so they are independent
        // layers and their cache keys differ.
        long salt = giant ? S_GIANT : S_PATERA;
        long key = mix(0, cx, cz, salt);
        Object cached = features.get(key);
        if (cached != null) return cached == NONE ? null : (Patera) cached;

        Rng rng = new Rng(mix(seed, cx, cz, salt));
        Patera result = null;
        float chance = giant ? 0.5f : 0.62f;
        int cell = giant ? GIANT_CELL : PATERA_CELL;
        if (rng.next() < chance) {
            double x = (cx + 0.15 + 0.7 * rng.next()) * cell;
            double z = (cz + 0.15 + 0.7 * rng.next()) * cell;
            // Small radii are 20 to 72, skewed small; giants are 105 to 165 across with depth 14
            // to 18. Small depth grows with radius: radius 40 gives 6 + 5.2 plus up to 4, about 11
            // to 15 blocks.
            float radius = giant ? 105 + 60 * rng.next() : 20 + 52 * (float) Math.pow(rng.next(), 1.6);
            float depth = giant ? 14 + 4 * rng.next() : 6 + 0.13f * radius + 4 * rng.next();
            float roll = rng.next();
            // The roll is drawn even for giants so later draws stay aligned; giants are always
            // lakes.
            int type = giant || roll < 0.3f ? LAKE : (roll < 0.75f ? DARK : BRIGHT);

            float[] amp = new float[5];
            float[] phase = new float[5];
            // Amplitudes share one roughness and fall with order, so low-order bulges dominate;
            // sum records the largest possible outward bulge for the rejection radius.
            float rough = 0.05f + 0.13f * rng.next();
            float sum = 0;
            for (int i = 0; i < 5; i++) {
                amp[i] = rough * rng.next() / (float) Math.pow(i + 2, 0.7);
                phase[i] = rng.next() * (float) Math.PI * 2;
                sum += amp[i];
            }

            double islandX = x;
            double islandZ = z;
            float islandRadius = 0;
            // Only giants get an island, offset 12 to 27 percent of the radius from the centre and
            // 30 to 42 percent of the radius across; islandRadius stays 0 otherwise, which
            // island() and islandEdge() test.
            if (giant) {
                float a = rng.next() * (float) Math.PI * 2;
                float off = radius * (0.12f + 0.15f * rng.next());
                islandX = x + Math.cos(a) * off;
                islandZ = z + Math.sin(a) * off;
                islandRadius = radius * (0.30f + 0.12f * rng.next());
            }

            float ring = 0;
            float ringWidth = 0;
            // ringAngle is drawn for every patera to keep the sequence fixed; only lakes may get a
            // ring, with 55% odds, at 1.8 to 2.3 radii for giants and 3.2 to 4.5 radii for small
            // ones.
            float ringAngle = rng.next() * (float) Math.PI;
            if (type == LAKE && rng.next() < 0.55f) {
                ring = radius * (giant ? 1.8f + 0.5f * rng.next() : 3.2f + 1.3f * rng.next());
                ringWidth = ring * (0.20f + 0.10f * rng.next());
            }

            // Fixed from the plain at the centre minus depth, so the whole floor is level even
            // where the surrounding plain slopes.
            float floor = plains(x, z) - depth;
            // Covers the rim bulged by (1 + sum) with a margin, a lake's ash halo out to 2.1
            // radii, and the red ring out to ring + ringWidth.
            float reject = Math.max(radius * Math.max((1 + sum) * 1.65f, type == LAKE ? 2.1f : 0), ring + ringWidth) + 4;
            // salt + 1 gives the patera's surface noise a stream apart from the one that built it.
            result = new Patera(x, z, radius, depth, type, amp, phase, floor, giant,
                    islandX, islandZ, islandRadius, ring, ringWidth, ringAngle, reject, mix(seed, cx, cz, salt + 1));
        }
        store(key, result);
        return result;
    }

    private FlowField flowField(int cx, int cz) {
        long key = mix(0, cx, cz, S_FLOW);
        Object cached = features.get(key);
        if (cached != null) return cached == NONE ? null : (FlowField) cached;

        // Same caching as mountain(). Presence is 55%, the source sits in the middle 60% of its
        // cell, and every flow leaves along one heading, each deviating by a gauss draw times 0.7
        // radians.
        Rng rng = new Rng(mix(seed, cx, cz, S_FLOW));
        FlowField result = null;
        if (rng.next() < 0.55f) {
            double sx = (cx + 0.2 + 0.6 * rng.next()) * FLOW_CELL;
            double sz = (cz + 0.2 + 0.6 * rng.next()) * FLOW_CELL;
            float heading = rng.next() * (float) Math.PI * 2;
            // 3 to 6 flows, since rng.next() * 3.5 truncates to 0 through 3.
            int count = 3 + (int) (rng.next() * 3.5f);

            List<float[]> segments = new ArrayList<>();
            List<Boolean> fresh = new ArrayList<>();
            List<float[]> ends = new ArrayList<>();
            float frontX = (float) sx, frontZ = (float) sz;
            float frontDistance = -1;

            for (int f = 0; f < count; f++) {
                // The first flow is always young, so the vent is always placed at a real flow end;
                // later flows are young with 45% odds.
                boolean young = f == 0 || rng.next() < 0.45f;
                float x = (float) sx + rng.gauss() * 5; // feeders gather at the vent
                float z = (float) sz + rng.gauss() * 5;
                float angle = heading + rng.gauss() * 0.7f;
                // 6 to 14 steps of 7 to 13 blocks; width grows linearly from w0 (2.5 to 4) at the
                // source to w1 (5 to 9) at the lobe.
                int steps = 6 + (int) (rng.next() * 9);
                float w0 = 2.5f + 1.5f * rng.next();
                float w1 = 5.0f + 4.0f * rng.next();

                for (int s = 0; s < steps; s++) {
                    float len = 7 + 6 * rng.next();
                    angle += rng.gauss() * 0.35f; // the course wanders
                    float nx = x + (float) Math.cos(angle) * len;
                    float nz = z + (float) Math.sin(angle) * len;
                    float t0 = (float) s / steps, t1 = (float) (s + 1) / steps;
                    // Segment layout shared with flow(): start x, z, end x, z, then full widths at
                    // start and end.
                    segments.add(new float[]{x, z, nx, nz, w0 + (w1 - w0) * t0, w0 + (w1 - w0) * t1});
                    fresh.add(young);

                    // Branches never start in the last two steps; a branch runs 2 to 4 segments of
                    // 6 to 11 blocks at 0.7 to 0.8 of w1 and records its own end, flagged like its
                    // parent.
                    if (rng.next() < 0.14f && s < steps - 2) {
                        float ba = angle + (rng.next() < 0.5f ? 0.8f : -0.8f);
                        float bx = nx, bz = nz;
                        int branch = 2 + (int) (rng.next() * 3);
                        for (int b = 0; b < branch; b++) {
                            ba += rng.gauss() * 0.3f;
                            float bl = 6 + 5 * rng.next();
                            float ex = bx + (float) Math.cos(ba) * bl;
                            float ez = bz + (float) Math.sin(ba) * bl;
                            segments.add(new float[]{bx, bz, ex, ez, w1 * 0.7f, w1 * 0.8f});
                            fresh.add(young);
                            bx = ex;
                            bz = ez;
                        }
                        ends.add(new float[]{bx, bz, young ? 1 : 0});
                    }

                    x = nx;
                    z = nz;
                }

                // Each tip is stored as x, z and a young flag of 1 or 0; flow() reads only young
                // tips when placing pools.
                ends.add(new float[]{x, z, young ? 1 : 0});
                // The plume goes to the young tip farthest in straight line from the source;
                // frontDistance starts at -1 so the first young flow always takes it at first.
                float distance = (float) Math.hypot(x - sx, z - sz);
                if (young && distance > frontDistance) {
                    frontDistance = distance;
                    frontX = x;
                    frontZ = z;
                }
            }

            // Flattens to six floats per segment and builds a bounding box padded by each
            // segment's full width, twice the nominal half-width that flow() tests.
            float[] flat = new float[segments.size() * 6];
            boolean[] young = new boolean[segments.size()];
            float minX = Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
            for (int i = 0; i < segments.size(); i++) {
                float[] s = segments.get(i);
                System.arraycopy(s, 0, flat, i * 6, 6);
                young[i] = fresh.get(i);
                float w = Math.max(s[4], s[5]);
                minX = Math.min(minX, Math.min(s[0], s[2]) - w);
                maxX = Math.max(maxX, Math.max(s[0], s[2]) + w);
                minZ = Math.min(minZ, Math.min(s[1], s[3]) - w);
                maxZ = Math.max(maxZ, Math.max(s[1], s[3]) + w);
            }
            float[] endPoints = new float[ends.size() * 3];
            for (int i = 0; i < ends.size(); i++) {
                System.arraycopy(ends.get(i), 0, endPoints, i * 3, 3);
            }

            // Plume 85 to 130 high and 55 to 90 in radius.
            float plumeHeight = 85 + 45 * rng.next();
            float plumeRadius = 55 + 35 * rng.next();
            Vent vent = new Vent(frontX, frontZ, PLUME, plumeHeight, plumeRadius,
                    0, 0, 0, mix(seed, cx, cz, S_FISSURE));
            // The box also covers 1.3 plume radii around the vent, the distance beyond which the
            // flow-field deposit() returns nothing, so local() keeps fields whose only effect on a
            // chunk is frost or ash.
            minX = Math.min(minX, frontX - plumeRadius * 1.3f);
            maxX = Math.max(maxX, frontX + plumeRadius * 1.3f);
            minZ = Math.min(minZ, frontZ - plumeRadius * 1.3f);
            maxZ = Math.max(maxZ, frontZ + plumeRadius * 1.3f);

            result = new FlowField(sx, sz, flat, young, endPoints, minX, minZ, maxX, maxZ, vent);
        }
        store(key, result);
        return result;
    }

    private Fissure fissure(int cx, int cz) {
        long key = mix(0, cx, cz, S_FISSURE);
        Object cached = features.get(key);
        if (cached != null) return cached == NONE ? null : (Fissure) cached;

        // Presence is 45%, with the centre in the middle 60% of the cell; the axis runs through
        // the centre, 24 to 64 blocks long in total.
        Rng rng = new Rng(mix(seed, cx, cz, S_FISSURE));
        Fissure result = null;
        if (rng.next() < 0.45f) {
            double x = (cx + 0.2 + 0.6 * rng.next()) * FISSURE_CELL;
            double z = (cz + 0.2 + 0.6 * rng.next()) * FISSURE_CELL;
            float angle = rng.next() * (float) Math.PI * 2;
            float half = 12 + 20 * rng.next();
            double dx = Math.cos(angle) * half;
            double dz = Math.sin(angle) * half;
            // The red ring sits 80 to 120 blocks from the midpoint, 22 to 32 wide; reject reaches
            // 6 blocks past its outer edge.
            float ring = 80 + 40 * rng.next();
            float ringWidth = 22 + 10 * rng.next();
            result = new Fissure(x - dx, z - dz, x + dx, z + dz, x, z, ring, ringWidth,
                    ring + ringWidth + 6, mix(seed, cx, cz, S_FISSURE + 1));
        }
        store(key, result);
        return result;
    }

    private void store(long key, Object value) {
        // Past 20000 entries the map is emptied outright; every entry rebuilds identically from
        // its hash, so clearing costs only time.
        if (features.size() > 20000) {
            features.clear(); // cheap to recompute, and unbounded growth is not
        }
        features.put(key, value == null ? NONE : value);
    }

    // --- assembling a chunk -----------------------------------------------------------------

    private Local local(int chunkX, int chunkZ) {
        Object[] cache = localCache.get();
        // chunkX goes in the high 32 bits and chunkZ in the low; the non-null check stops the
        // initial Long.MIN_VALUE slot from matching.
        long key = ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
        if ((long) cache[0] == key && cache[1] != null) return (Local) cache[1];

        double minX = chunkX * 16.0;
        double minZ = chunkZ * 16.0;
        // Candidates come from the cell holding the chunk centre and its eight neighbours.
        double cx = minX + 8;
        double cz = minZ + 8;

        List<Mountain> mountains = new ArrayList<>(2);
        // floorDiv keeps negative coordinates in the right cell: centre x -8 with 1280-block cells
        // gives cell -1, not 0.
        int mx = Math.floorDiv((int) cx, MOUNTAIN_CELL), mz = Math.floorDiv((int) cz, MOUNTAIN_CELL);
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++) {
                Mountain m = mountain(mx + i, mz + j);
                if (m != null && near(m.x(), m.z(), cx, cz, m.reject())) mountains.add(m);
            }

        // Small and giant paterae share one list, small first; compute() applies them in list
        // order, so a later patera sees the height left by earlier ones.
        List<Patera> paterae = new ArrayList<>(4);
        int px = Math.floorDiv((int) cx, PATERA_CELL), pz = Math.floorDiv((int) cz, PATERA_CELL);
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++) {
                Patera p = patera(px + i, pz + j, false);
                if (p != null && near(p.x(), p.z(), cx, cz, p.reject())) paterae.add(p);
            }
        int gx = Math.floorDiv((int) cx, GIANT_CELL), gz = Math.floorDiv((int) cz, GIANT_CELL);
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++) {
                Patera p = patera(gx + i, gz + j, true);
                if (p != null && near(p.x(), p.z(), cx, cz, p.reject())) paterae.add(p);
            }

        List<FlowField> flows = new ArrayList<>(2);
        int fx = Math.floorDiv((int) cx, FLOW_CELL), fz = Math.floorDiv((int) cz, FLOW_CELL);
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++) {
                FlowField f = flowField(fx + i, fz + j);
                // Flow fields are tested by bounding box against the chunk's 16-block span widened
                // by 2 blocks each side, not by a radius.
                if (f != null && f.maxX() >= minX - 2 && f.minX() <= minX + 18
                        && f.maxZ() >= minZ - 2 && f.minZ() <= minZ + 18) flows.add(f);
            }

        List<Fissure> fissures = new ArrayList<>(1);
        int sx = Math.floorDiv((int) cx, FISSURE_CELL), sz = Math.floorDiv((int) cz, FISSURE_CELL);
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++) {
                Fissure f = fissure(sx + i, sz + j);
                if (f != null && near(f.x(), f.z(), cx, cz, f.reject())) fissures.add(f);
            }

        Local local = new Local(mountains.toArray(new Mountain[0]), paterae.toArray(new Patera[0]),
                flows.toArray(new FlowField[0]), fissures.toArray(new Fissure[0]));
        // Replaces the single entry, so a thread alternating between two chunks rebuilds Local
        // each time; the features themselves stay in the shared map.
        cache[0] = key;
        cache[1] = local;
        return local;
    }

    private static boolean near(double x, double z, double cx, double cz, float reach) {
        // Treats the chunk as a square reaching 12 blocks either way of its centre, 4 beyond the
        // real 8, and measures from the feature to that square: a feature 30 blocks east and 5
        // north counts as 18 and 0 away, so it is near when reach exceeds 18.
        double dx = Math.max(Math.abs(x - cx) - 12, 0); // generous: 12 blocks of chunk
        double dz = Math.max(Math.abs(z - cz) - 12, 0);
        return dx * dx + dz * dz < (double) reach * reach;
    }

    /**
     * The whole column in one pass: height in the low 16 bits (biased by 1024), region id in the
     * high bits. Cached per thread by column.
     */
    private int packed(int x, int z) {
        // x goes in the high 32 bits and z in the low, so the full key tells apart columns sharing
        // a slot.
        long key = ((long) x << 32) ^ (z & 0xFFFFFFFFL);
        // Slot is x * 31 + z masked to 12 bits, e.g. (1, 2) goes to slot 33; a column evicts
        // whichever column held its slot.
        int slot = (int) ((x * 31L + z) & (CACHE - 1));
        long[] keys = heightKeys.get();
        int[] values = heightValues.get();
        if (keys[slot] == key) return values[slot];
        // Passing null skips material work; height and region match what column() gives for the
        // same column.
        int packed = compute(x, z, null);
        keys[slot] = key;
        values[slot] = packed;
        return packed;
    }

    /** Surface height, in realm-relative Y. */
    public int height(int x, int z) {
        // Undoes the bias: low 16 bits minus 1024, so heights from -1024 to 64511 round-trip;
        // packed 66630 decodes to height 70 in region 1.
        return (packed(x, z) & 0xFFFF) - 1024;
    }

    /** The region a column belongs to. */
    public byte region(int x, int z) {
        // Region ids sit from bit 16 up; the unsigned shift drops the height bits.
        return (byte) (packed(x, z) >>> 16);
    }

    /** The whole column: height plus surface material plus the under-layer that climbs into it. */
    public Column column(int x, int z, Column out) {
        // Always recomputes, bypassing the per-thread column cache, and fills out in place.
        compute(x, z, out);
        return out;
    }

    private int compute(int x, int z, Column out) {
        // x >> 4 is floor division by 16 for negatives too, so every column of a chunk shares one
        // Local and one cache entry.
        Local local = local(x >> 4, z >> 4);
        double px = x + 0.5; // sample at the block's centre
        double pz = z + 0.5;

        float plains = plains(px, pz);
        float h = plains;
        byte top = SULFUR;
        byte under = SULFUR;
        byte region = PLAINS;
        int underDepth = 2;
        int lavaDepth = 0;
        boolean mountain = false;
        boolean wall = false;

        // Every branch guarded by out != null changes only materials, never h or region, which
        // keeps height() and column() in agreement; any new height logic must sit outside these
        // guards.
        if (out != null) {
            top = plainsTop(x, z);
        }

        // Mountains compete by height: the highest lifted surface wins. Bands of 1 and above, the
        // cliff and apron, still set mountain but leave region at PLAINS.
        for (Mountain m : local.mountains()) {
            float[] lift = mountainLift(m, px, pz);
            if (lift == null) continue;

            // Lift adds to the plain rather than to h, so overlapping mountains never stack.
            float surface = plains + lift[0];
            if (surface > h) {
                h = surface;
                mountain = true;
                region = lift[1] < 1 ? MOUNTAINS : PLAINS;
                if (out != null) {
                    if (lift[1] < 1) {
                        // The body: frost banded with sulfur over a frost under-layer.
                        top = noise(px / 31.0, pz / 31.0, m.salt()) > -0.35f ? FROST : SULFUR;
                        under = FROST;
                    } else if (lift[1] < 1.05f) {
                        // The cliff band: bare basalt.
                        top = BASALT;
                        under = BASALT;
                    } else {
                        // The apron: basalt and ash near the foot, ash and sulfur further out.
                        float n = noise(px / 9.0, pz / 9.0, m.salt() + 3);
                        // The band is 1.1 + t on the apron, so below 1.4 means t under 0.3, the
                        // foot nearest the cliff.
                        if (lift[1] < 1.4f) {
                            top = n > 0.2f ? BASALT : ASH;
                        } else {
                            top = n > 0.45f ? ASH : SULFUR;
                        }
                        under = ASH;
                        underDepth = 3;
                    }
                }
            }
        }

        // Surface deposits around vents, fissures and paterae; mountains keep their own surface.
        if (out != null) {
            // Deposits apply flows, then fissures, then paterae, each overwriting top, so a
            // patera's ring or halo wins where they overlap; deposit() returns -1 for nothing, as
            // every material id is non-negative.
            for (FlowField f : local.flows()) {
                byte deposit = deposit(f, px, pz);
                if (deposit >= 0 && !mountain) {
                    top = deposit;
                }
            }
            for (Fissure f : local.fissures()) {
                byte deposit = deposit(f, px, pz);
                if (deposit >= 0 && !mountain) {
                    top = deposit;
                }
            }
            for (Patera p : local.paterae()) {
                byte deposit = deposit(p, px, pz);
                if (deposit >= 0 && !mountain) {
                    top = deposit;
                }
            }
        }

        // Flows and fissure trenches on the plain.
        if (!mountain) {
            // Each flow field covering the column adds a block, so two overlapping fields raise it
            // by two; a pool on a young tip is left at the current level.
            for (FlowField f : local.flows()) {
                int flow = flow(f, px, pz);
                if (flow == 0) continue;
                // A pool needs both a young tip, code 3, and fine noise above 0.3, so tips mix
                // open lava with crust.
                boolean pool = flow == 3 && noise(px / 2.3, pz / 2.3, S_DETAIL) > 0.3f;
                if (!pool) h += 1.0f; // flows stand one block proud; pools lie level
                if (out != null) {
                    if (flow == 3) {
                        top = pool ? LAVA : CRUST;
                        under = BASALT;
                    } else {
                        // Young flow is bare basalt; old flow mixes ash and basalt by 6-block
                        // noise over a one-block under-layer.
                        top = flow == 1 ? BASALT : (noise(px / 6.0, pz / 6.0, 28) > 0.1f ? ASH : BASALT);
                        under = BASALT;
                        underDepth = 1;
                    }
                }
            }
            // Trench heights replace h relative to the plain, dropping any flow lift: within 0.8
            // blocks of the axis lava one below the plain, to 1.8 a crust lip two above, to 2.7 a
            // basalt lip one above.
            for (Fissure f : local.fissures()) {
                float[] trench = trench(f, px, pz);
                if (trench == null) continue;
                if (trench[0] < 0.8f) {
                    h = plains - 1;
                    if (out != null) {
                        top = LAVA;
                        under = BASALT;
                    }
                } else if (trench[0] < 2.7f) {
                    h = plains + (trench[0] < 1.8f ? 2 : 1);
                    if (out != null) {
                        top = trench[0] < 1.8f ? CRUST : BASALT;
                        under = BASALT;
                        underDepth = 2;
                    }
                }
            }
        }

        // Paterae come last so they cut through mountains, flows and trenches; 1.7 radii is a
        // cheap distance cut before the angle and rim shape are computed.
        for (Patera p : local.paterae()) {
            float dx = (float) (px - p.x());
            float dz = (float) (pz - p.z());
            float dist = (float) Math.sqrt(dx * dx + dz * dz);
            float max = p.radius() * 1.7f;
            if (dist > max) continue;

            float theta = (float) Math.atan2(dz, dx);
            float rad = p.radius();
            float shape = 1;
            for (int i = 0; i < 5; i++) {
                shape += p.amp()[i] * (float) Math.cos((i + 2) * theta + p.phase()[i]);
            }
            // The rim follows the harmonics, never below 55% of the nominal radius, then a 5%
            // noise wobble: radius 40 with shape 1.1 and noise 0.5 gives 40 * 1.1 * 1.025 = 45.1.
            rad *= Math.max(0.55f, shape);
            rad *= 1 + 0.05f * noise(px / 9.0, pz / 9.0, p.salt());
            if (dist >= rad) continue;

            // The wall runs from the host surface down to the caldera floor.
            float band = 1.5f + p.depth() * 0.12f;
            float inner = rad - band;
            float floorHeight = p.floor();

            // In the band, height rises by smoothstep from the floor at inner to max(h, floor) at
            // the rim, and is applied only where it lowers the column, so the wall never raises
            // terrain.
            if (dist > inner) {
                float t = smooth(inner, rad, dist);
                float wallTop = Math.max(h, floorHeight);
                float carved = floorHeight + (wallTop - floorHeight) * t;
                if (carved < h) {
                    h = carved;
                    region = PATERAE;
                    mountain = false; // a cone within band of the rim is still a wall
                    if (out != null) {
                        wall = true;
                        top = BASALT;
                        under = BASALT;
                        lavaDepth = 0;
                    }
                }
            } else if (floorHeight >= h && !(p.giant() && island(p, px, pz))) {
                continue; // the floor would not lower this column, unless an island rises here
            } else {
                region = PATERAE;

                mountain = false;
                wall = false;
                if (p.giant() && island(p, px, pz)) {
                    float edge = islandEdge(p, px, pz);
                    // Island height is floor plus 2 + 0.9 times the distance inside the coast,
                    // capped at depth - 2: depth 16 and edge 10 give min(14, 11) = 11 above the
                    // floor.
                    h = floorHeight + Math.min(p.depth() - 2, 2 + edge * 0.9f);
                    if (out != null) {
                        top = edge < 2 ? BASALT : (noise(px / 17.0, pz / 17.0, p.salt() + 4) > -0.2f ? FROST : SULFUR);
                        under = SULFUR;
                        lavaDepth = 0;
                        wall = edge < 2; // the island's shore
                    }
                } else {
                    h = floorHeight;

                    if (out != null) {
                        switch (p.type()) {
                            case LAKE -> {
                                // Lake floors hold two blocks of lava: open lava on the 2.4-block
                                // strip inside the wall and within 2.5 blocks outside an island's
                                // coast, Voronoi crust elsewhere; islandEdge() returns -100
                                // without an island, so that test fails.
                                lavaDepth = 2;
                                under = BASALT;
                                if (inner - dist < 2.4f || (p.giant() && islandEdge(p, px, pz) > -2.5f)) {
                                    // Open lava along the shore and around the island.
                                    top = LAVA;
                                } else {
                                    top = crust(px, pz, p.salt()) ? CRUST : LAVA;
                                }
                            }
                            case DARK -> {
                                // Hardened basalt with patches of crust, lava and ash.
                                float n = noise(px / 11.0, pz / 11.0, p.salt() + 5);
                                top = BASALT;
                                under = BASALT;
                                // Lava and crust patches keep at least 4 blocks from the wall: n
                                // above 0.62 is lava, 0.55 to 0.62 crust, below -0.45 ash.
                                if (n > 0.55f && inner - dist > 4) {
                                    top = n > 0.62f ? LAVA : CRUST; // exposed lava crust
                                } else if (n < -0.45f) {
                                    top = ASH;
                                }
                            }
                            default -> {
                                // Sulfur and frost floor cut by thin basalt channels.
                                float channel = Math.abs(noise(px / 19.0, pz / 19.0, p.salt() + 6));
                                // Basalt where |noise| is below 0.07, a thin line along the zero
                                // crossings of the 19-block noise.
                                top = channel < 0.07f ? BASALT : (noise(px / 8.0, pz / 8.0, p.salt() + 7) > 0.15f ? SULFUR : FROST);
                                under = SULFUR;
                            }
                        }
                    }
                }
            }
        }

        // Rounded once, after every step; packed() stores this same value.
        int height = Math.round(h);
        if (out != null) {
            out.height = height;
            out.top = top;
            out.under = under;
            out.underDepth = underDepth;
            // lavaDepth survives only under a LAVA or CRUST top, and only a lake floor sets it, so
            // flow pools and trench lava report 0.
            out.lavaDepth = top == LAVA || top == CRUST ? lavaDepth : 0;
            out.region = region;
            out.mountain = mountain;
            out.wall = wall;
        }
        // + binds tighter than &, so the bias is added before masking; region is shifted above bit
        // 16.
        return (height + 1024 & 0xFFFF) | (region << 16);
    }

    /**
     * Mountain lift: {height offset, band}, or null outside it. The band is 0 inside the body,
     * 1.01 on the cliff edge, and 1.1 upward through the apron.
     */
    private float[] mountainLift(Mountain m, double x, double z) {
        float dx = (float) (x - m.x());
        float dz = (float) (z - m.z());
        // Cheap square test against reject before any rotation or pow.
        if (Math.abs(dx) > m.reject() || Math.abs(dz) > m.reject()) return null;

        // u runs along the mountain's length and v across it; au and av are those distances
        // relative to length and width.
        float u = dx * m.cos() + dz * m.sin();
        float v = -dx * m.sin() + dz * m.cos();
        float au = Math.abs(u) / m.length();
        float av = Math.abs(v) / m.width();
        float limit = 1.25f + m.reach();
        if (au > limit || av > limit) return null;

        // Superellipse distance with exponent 2.2 to 3.4, so footprints are rounded rectangles
        // with d = 1 on the nominal outline; the noise factor then roughens the outline.
        float d = (float) Math.pow(Math.pow(au, m.power()) + Math.pow(av, m.power()), 1.0 / m.power());
        d *= 1 + 0.14f * noise(x / 50.0, z / 50.0, m.salt()) + 0.06f * noise(x / 16.0, z / 16.0, m.salt() + 1);
        // Beyond 1 + reach, the apron's outer edge, nothing is lifted.
        if (d >= 1 + m.reach()) return null;

        // The body's profile by type.
        float f = switch (m.type()) {
            case TILTED -> {
                // Tilted mountains rise along +u from 30% of height at one end to full height at
                // the other, the slope clamped to [0, 1].
                float slope = Math.max(0, Math.min(1, (u / m.length() + 1) / 2));
                yield m.height() * (0.3f + 0.7f * (float) Math.pow(slope, 1.3));
            }
            case MESA -> m.height() * (0.9f + 0.1f * noise(x / 90.0, z / 90.0, m.salt() + 2));
            // Ridged mountains fall off across the width with power 1.6 and along the length to
            // 65% at the ends.
            default -> m.height() * (1 - (float) Math.pow(Math.min(1, av), 1.6)) * (0.65f + 0.35f * (1 - au * au));
        };
        float top = f;
        // Ridge noise minus 0.4 spans -0.4 to 0.6, times 11% of height, or 4% for mesas; top never
        // drops below 4 blocks.
        float crag = m.type() == MESA ? 0.04f : 0.11f;
        top += m.height() * crag * (ridge(x / 24.0, z / 24.0, m.salt() + 3) - 0.4f);
        top = Math.max(top, 4);

        // Steep edge within the cliff band, then a lobed apron out to 1+reach.
        float cliff = Math.min(0.2f, 16f / m.length());
        // Full height inside 1 - cliff, smoothstep down to zero at d = 1.
        float body = d < 1 - cliff ? top : (d < 1 ? top * smooth(0, 1, (1 - d) / cliff) : 0);
        float apron = 0;
        float t = 0;
        if (d > 1 - cliff) {
            // t runs from 0 at the cliff's inner edge to 1 at d = 1 + reach: cliff 0.1, reach 0.4
            // and d 1.1 give t = 0.4 and apron = top * 0.3 * lobes * 0.36, with body 0, so the
            // band is 1.5.
            t = Math.max(0, (d - 1 + cliff) / (m.reach() + cliff));
            float lobes = 0.65f + 0.35f * noise(x / 21.0, z / 21.0, m.salt() + 4);
            apron = top * 0.3f * lobes * (1 - t) * (1 - t);
        }
        // Returns the higher of body and apron; band 0 or 1.01 when body wins, 1.1 + t when the
        // apron wins.
        return new float[]{Math.max(body, apron), body >= apron ? (d < 1 - cliff ? 0 : 1.01f) : 1.1f + t};
    }

    private boolean island(Patera p, double x, double z) {
        // Land only when the patera has an island and the point lies inside its coast.
        return p.islandRadius() > 0 && islandEdge(p, x, z) > 0;
    }

    /** Negative in open water, positive on land, with a lumpy coast. */
    private float islandEdge(Patera p, double x, double z) {
        // -100 without an island keeps every near-island test in compute() false.
        if (p.islandRadius() <= 0) return -100;
        float dx = (float) (x - p.islandX());
        float dz = (float) (z - p.islandZ());
        // Coast radius varies by 22% with 28-block noise; the result is blocks inside the coast,
        // negative outside.
        float r = p.islandRadius() * (1 + 0.22f * noise(x / 28.0, z / 28.0, p.salt() + 8));
        return r - (float) Math.sqrt(dx * dx + dz * dz);
    }

    /** Voronoi plates of crust; the cracks between them and a few whole plates stay open lava. */
    private boolean crust(double x, double z, long salt) {
        // Works on an 11-block grid: each cell holds one point jittered within its middle 70% by
        // two 16-bit slices of its hash, and the 3×3 search finds the nearest and second-nearest
        // points.
        double sx = x / 11.0;
        double sz = z / 11.0;
        int cx = floor(sx), cz = floor(sz);
        float f1 = Float.MAX_VALUE, f2 = Float.MAX_VALUE;
        long best = 0;
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++) {
                long h = mix(seed, cx + i, cz + j, salt + 9);
                float ox = cx + i + 0.15f + 0.7f * ((h >>> 40 & 0xFFFFL) / 65536f);
                float oz = cz + j + 0.15f + 0.7f * ((h >>> 20 & 0xFFFFL) / 65536f);
                float dx = (float) (sx - ox), dz = (float) (sz - oz);
                float d = dx * dx + dz * dz;
                if (d < f1) {
                    f2 = f1;
                    f1 = d;
                    best = h;
                } else if (d < f2) f2 = d;
            }
        // edge is the gap between second and nearest distance, scaled back to blocks, so plates
        // start 0.9 blocks from a crack; a plate hash with low byte 20 or less, 21 of 256 values,
        // leaves the whole plate open lava.
        float edge = ((float) Math.sqrt(f2) - (float) Math.sqrt(f1)) * 11;
        return edge > 0.9f && (best & 0xFF) > 20;
    }

    /** Which cooling stage of which flow, if any: 0 none, 1 young, 2 old, 3 the tip of a young lobe. */
    private int flow(FlowField f, double x, double z) {
        // Outside the field's box no segment can match.
        if (x < f.minX() || x > f.maxX() || z < f.minZ() || z > f.maxZ()) return 0;
        float[] s = f.segments();
        float lobe = 1 + 0.3f * noise(x / 7.0, z / 7.0, S_DETAIL + 2); // pahoehoe toes
        int result = 0;
        for (int i = 0; i < s.length; i += 6) {
            float ax = s[i], az = s[i + 1], bx = s[i + 2], bz = s[i + 3];
            float vx = bx - ax, vz = bz - az;
            float len2 = vx * vx + vz * vz;
            // Projects the point onto the segment, clamped to its ends; a zero-length segment
            // falls back to its start.
            float t = len2 <= 0 ? 0 : Math.max(0, Math.min(1, ((float) (x - ax) * vx + (float) (z - az) * vz) / len2));
            float qx = ax + vx * t - (float) x;
            float qz = az + vz * t - (float) z;
            // Half the width interpolated at the projection, times the lobe factor: widths 4 and 6
            // at t = 0.5 with lobe 1.2 give 3.0 blocks.
            float half = (s[i + 4] + (s[i + 5] - s[i + 4]) * t) * 0.5f * lobe;
            if (qx * qx + qz * qz < half * half) {
                // A young match ends the search since young outranks old; old segments give 2
                // unless a young one turns up later.
                result = f.fresh()[i / 6] ? 1 : Math.max(result, 2);
                if (result == 1) break;
            }
        }
        // The tip of a young lobe.
        if (result == 1) {
            float[] e = f.ends();
            for (int i = 0; i < e.length; i += 3) {
                if (e[i + 2] <= 0) continue;
                float dx = (float) (x - e[i]), dz = (float) (z - e[i + 1]);
                // 6.5 is a squared distance, about 2.55 blocks around any young end, branch ends
                // included.
                if (dx * dx + dz * dz < 6.5f) return 3;
            }
        }
        return result;
    }

    /** Distance used for a fissure's trench: {d} inside 2.7, else null. */
    private float[] trench(Fissure f, double x, double z) {
        // t is the position along the axis in units of its length, never divided by zero since the
        // axis is at least 24 blocks long; points over 2% past either end are ignored.
        double vx = f.bx() - f.ax(), vz = f.bz() - f.az();
        double len2 = vx * vx + vz * vz;
        double t = ((x - f.ax()) * vx + (z - f.az()) * vz) / len2;
        if (t < -0.02 || t > 1.02) return null;
        double tc = Math.max(0, Math.min(1, t));
        double qx = f.ax() + vx * tc - x;
        double qz = f.az() + vz * tc - z;
        float d = (float) Math.sqrt(qx * qx + qz * qz);
        // Just past an end the distance grows by 1.5, narrowing the trench to a taper.
        if (t < 0 || t > 1) d += 1.5f; // taper past the ends
        return d < 2.7f ? new float[]{d} : null;
    }

    /** What a flow field's vent lays down near it: a frost ring at the plume's edge and ash near its centre. */
    private byte deposit(FlowField f, double x, double z) {
        Vent v = f.vent();
        float dx = (float) (x - v.x()), dz = (float) (z - v.z());
        // Distance in plume radii; beyond 1.3 nothing is laid.
        float dist = (float) Math.sqrt(dx * dx + dz * dz) / v.radius();
        if (dist > 1.3f) return -1;
        float patch = noise(x / 13.0, z / 13.0, v.seed());
        // ring peaks at 1 on exactly one radius and falls to 0 at 0.8 and 1.2: dist 1.1 gives 0.5,
        // frost unless patch is below -0.25.
        float ring = 1 - Math.abs(dist - 1) / 0.2f;
        if (ring + patch * 0.6f > 0.35f) return FROST;
        // Ash within 0.4 radii, likelier toward the centre: at dist 0 patch need only exceed
        // -0.25.
        if (dist < 0.4f && patch + (0.4f - dist) * 1.5f > 0.35f) return ASH;
        return -1;
    }

    /** The fissure's red ring and the ash along its axis. */
    private byte deposit(Fissure f, double x, double z) {
        float dx = (float) (x - f.x()), dz = (float) (z - f.z());
        float dist = (float) Math.sqrt(dx * dx + dz * dz);
        if (dist > f.reject()) return -1;
        float patch = noise(x / 15.0, z / 15.0, f.salt());
        // Normalised by half the width, so ring reaches 0 at ringWidth / 2 either side of the ring
        // radius.
        float ring = 1 - Math.abs(dist - f.ring()) / (f.ringWidth() * 0.5f);
        if (ring + patch * 0.5f > 0.3f) return RED;
        // Near the axis.
        double vx = f.bx() - f.ax(), vz = f.bz() - f.az();
        // Ash within 34 blocks of the axis segment, likelier near it: on the axis patch must
        // exceed -0.65, at 17 blocks -0.05.
        double t = Math.max(0, Math.min(1, ((x - f.ax()) * vx + (z - f.az()) * vz) / (vx * vx + vz * vz)));
        double qx = f.ax() + vx * t - x, qz = f.az() + vz * t - z;
        float near = (float) Math.sqrt(qx * qx + qz * qz);
        if (near < 34 && patch + (1 - near / 34f) * 1.2f > 0.55f) return ASH;
        return -1;
    }

    /** The red ring and the ash halo around a patera. */
    private byte deposit(Patera p, double x, double z) {
        float dx = (float) (x - p.x()), dz = (float) (z - p.z());
        float dist = (float) Math.sqrt(dx * dx + dz * dz);
        if (dist > p.reject()) return -1;
        if (p.ring() > 0) {
            float theta = (float) Math.atan2(dz, dx);
            // cos(2(theta - ringAngle)) gives two opposite lobes, so the ring is stronger and
            // slightly wider along ringAngle and its opposite; ringAngle in [0, pi) covers every
            // orientation.
            float lobes = 0.55f + 0.45f * (float) Math.cos(2 * (theta - p.ringAngle()));
            float patch = noise(x / 24.0, z / 24.0, p.salt() + 10) * 0.6f
                    + noise(x / 7.0, z / 7.0, p.salt() + 11) * 0.25f;
            // The ring radius shrinks to 90% between lobes.
            float ring = 1 - Math.abs(dist - p.ring() * (0.90f + 0.10f * lobes)) / (p.ringWidth() * 0.5f);
            if (ring * (0.6f + 0.6f * lobes) + patch > 0.42f) return RED;
        }
        if (p.type() == LAKE) {
            // Halo in radii: 1.5 gives (2.1 - 1.5) * 0.62 = 0.372, so ash needs patch above 0.248.
            float halo = dist / p.radius();
            if (halo < 2.1f) {
                float patch = fbm(x / 30.0, z / 30.0, 3, p.salt() + 12)
                        + 0.25f * noise(x / 6.0, z / 6.0, p.salt() + 13);
                if (patch + (2.1f - halo) * 0.62f > 0.62f) return ASH;
            }
        }
        return -1;
    }

    /** Every vent within the radius: flow-field plumes, ringed paterae and fissures. */
    public List<Vent> vents(double x, double z, double radius) {
        List<Vent> out = new ArrayList<>();
        // A flow field's vent sits at its front, away from its source cell, hence the 300-block
        // margin: radius 200 gives ceil(500 / 544) = 1, a 3×3 scan.
        int range = (int) Math.ceil((radius + 300) / FLOW_CELL);
        int fx = Math.floorDiv((int) x, FLOW_CELL), fz = Math.floorDiv((int) z, FLOW_CELL);
        for (int i = -range; i <= range; i++)
            for (int j = -range; j <= range; j++) {
                FlowField f = flowField(fx + i, fz + j);
                if (f != null && within(f.vent().x(), f.vent().z(), x, z, radius)) out.add(f.vent());
            }
        for (boolean giant : new boolean[]{false, true}) {
            int cell = giant ? GIANT_CELL : PATERA_CELL;
            // Paterae and fissures scan one extra ring of cells beyond radius / cell.
            int r = (int) Math.ceil(radius / cell) + 1;
            int cx = Math.floorDiv((int) x, cell), cz = Math.floorDiv((int) z, cell);
            for (int i = -r; i <= r; i++)
                for (int j = -r; j <= r; j++) {
                    Patera p = patera(cx + i, cz + j, giant);
                    // Only ringed paterae become PELE vents: height 150 + 0.35 times ring, plume
                    // radius equal to ring, length carrying the patera radius.
                    if (p != null && p.ring() > 0 && within(p.x(), p.z(), x, z, radius))
                        out.add(new Vent(p.x(), p.z(), PELE, 150 + p.ring() * 0.35f, p.ring(), 0, 0, p.radius(), p.salt()));
                }
        }
        int r = (int) Math.ceil(radius / FISSURE_CELL) + 1;
        int sx = Math.floorDiv((int) x, FISSURE_CELL), sz = Math.floorDiv((int) z, FISSURE_CELL);
        for (int i = -r; i <= r; i++)
            for (int j = -r; j <= r; j++) {
                Fissure f = fissure(sx + i, sz + j);
                if (f != null && within(f.x(), f.z(), x, z, radius)) {
                    double vx = f.bx() - f.ax(), vz = f.bz() - f.az();
                    float length = (float) Math.sqrt(vx * vx + vz * vz);
                    // Fountains point along the fissure axis as a unit vector, with height 14 to
                    // 28 from the top bits of the salt and length the axis length.
                    out.add(new Vent(f.x(), f.z(), FOUNTAIN, 14 + 14 * unit(f.salt()), 0,
                            (float) (vx / length), (float) (vz / length), length, f.salt()));
                }
            }
        // Order is flow plumes, small then giant paterae, then fissures; nearestVent() keeps the
        // first of equally near vents.
        return out;
    }

    private static boolean within(double ax, double az, double bx, double bz, double radius) {
        double dx = ax - bx, dz = az - bz;
        // Inclusive, so a vent exactly at the radius counts.
        return dx * dx + dz * dz <= radius * radius;
    }

    private static float unit(long h) {
        // Top 24 bits to [0, 1), the same scaling as Rng.next().
        return (h >>> 40) / (float) (1 << 24);
    }

    /** The nearest vent to a point within the radius, or null. */
    public Vent nearestVent(double x, double z, double radius) {
        // Builds the full list from vents(), then keeps the smallest squared distance; null when
        // nothing lies within the radius.
        Vent best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Vent v : vents(x, z, radius)) {
            double d = (v.x() - x) * (v.x() - x) + (v.z() - z) * (v.z() - z);
            if (d < bestDistance) {
                bestDistance = d;
                best = v;
            }
        }
        return best;
    }
}
