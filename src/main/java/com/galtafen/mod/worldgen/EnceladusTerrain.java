package com.galtafen.mod.worldgen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Enceladus surface terrain: a family of wobbling troughs running along a
 * slightly rotated axis, with raised ridges on their flanks, secondary
 * branches linking neighbouring troughs, surface fractures, boulder fields,
 * the under-ice ocean levels, and the vents along the stripes.
 */
public final class EnceladusTerrain {

    /**
     * The mean plain level before grooves, troughs, fractures and boulders.
     */
    public static final int BASE = 112;
    /** Top of the under-ice ocean. */
    public static final int OCEAN_TOP = -4;
    /** Highest level of the ocean floor. */
    public static final int SEAFLOOR_TOP = -20;
    /** Column top materials. */
    public static final byte SNOW = 0;
    public static final byte FIRN = 1;
    public static final byte ICE = 2;

    /** Column regions (bits 32 and up of the packed record). */
    public static final byte PLAINS = 0;
    public static final byte SULCI = 1;

    /** A point jet on a stripe. */
    public static final int JET = 0;
    /** An elongated curtain along a stripe. */
    public static final int CURTAIN = 1;

    /** Angle of the along axis, in radians. */
    private static final double AZIMUTH = 0.15;
    public static final double COS = Math.cos(AZIMUTH);
    public static final double SIN = Math.sin(AZIMUTH);

    /** Across-axis spacing of the trough family. */
    private static final int SPACING = 340;
    /**
     * The along length of one centre-line offset step (see center).
     */
    private static final int SEGMENT = 720;
    private static final int JET_CELL = 90;
    private static final int CURTAIN_CELL = 300;
    private static final int FRACTURE_CELL = 480;
    /** Along-axis cell size of the fault-branch grid. */
    private static final int BRANCH_CELL = 1400;
    private static final int BOULDER_CELL = 7;

    /**
     * Salts separate the hash and noise streams. Changing one reshapes that feature for every
     * seed.
     */
    private static final long S_WARP = 11, S_STRIPE = 12, S_GROOVE = 13, S_UND = 14, S_FRACTURE = 15,
            S_BOULDER = 16, S_SNOW = 17, S_JET = 18, S_CURTAIN = 19, S_CEILING = 20, S_FLOOR = 21, S_DETAIL = 22,
            S_BRANCH = 23;

    /**
     * Eight unit gradients: the axes and the diagonals.
     */
    private static final float[] GX = {1, -1, 0, 0, 0.7071f, -0.7071f, 0.7071f, -0.7071f};
    private static final float[] GZ = {0, 0, 1, -1, 0.7071f, 0.7071f, -0.7071f, -0.7071f};

    private static final Map<Long, EnceladusTerrain> INSTANCES = new ConcurrentHashMap<>();

    private final long seed;

    /** Cross-thread cache of derived features (stripes, branches, fractures);
     *  cleared wholesale when it outgrows its bound. */
    private final Map<Long, Object> features = new ConcurrentHashMap<>();
    private static final Object NONE = new Object();

    /** Per-thread direct-mapped cache of packed column records
     *  (height / ceiling / sea floor / region / trough bit). */
    private static final int CACHE = 4096;
    /**
     * Long.MIN_VALUE marks a slot that has never been filled.
     */
    private final ThreadLocal<long[]> packedKeys = ThreadLocal.withInitial(() -> {
        long[] keys = new long[CACHE];
        Arrays.fill(keys, Long.MIN_VALUE);
        return keys;
    });
    private final ThreadLocal<long[]> packedValues = ThreadLocal.withInitial(() -> new long[CACHE]);

    /** One surface column. */
    public static final class Column {
        public int height;
        public int snowDepth = 1;
        public int firnDepth = 2;
        public byte top = SNOW;
        /** {@link #PLAINS} or {@link #SULCI}. */
        public byte region = PLAINS;
        /** 0 = old ice, 1 = fresh. */
        public float freshness;
        /** Whether a boulder rises over this column. */
        public boolean boulder;
    }

    /** A vent: a {@link #JET} or a {@link #CURTAIN}. */
    public record Vent(double x, double z, int type, float height, float spread, float tiltX, float tiltZ,
                       float alongX, float alongZ, float length, float strength, long seed) {}

    /** One wobbly stripe of the trough family. */
    private record Stripe(int k, double offset, double phase, float depth, float halfWidth, float ridge, float ridgeWidth) {}

    /** A secondary fault linking one stripe to a neighbouring one between two
     *  along-coordinates. */
    private record Branch(Stripe from, Stripe to, double start, double length) {}

    /** A surface fracture segment. */
    private record Fracture(double ax, double az, double bx, double bz, double x, double z,
                            float width, float depth, float reject) {}

    /** A boulder placed from the position hash. */
    private record Boulder(double x, double z, float radius, float height) {}

    /** The fractures and boulders that can reach a chunk. */
    private record Local(Fracture[] fractures, Boulder[] boulders) {}

    /**
     * Holds one chunk key and its Local per thread. Each move to another chunk rebuilds it.
     */
    private final ThreadLocal<Object[]> localCache = ThreadLocal.withInitial(() -> new Object[]{Long.MIN_VALUE, null});

    private static final class Rng {
        private long state;

        Rng(long seed) {
            this.state = seed;
        }

        float next() {
            state += -7046029254386353131L;
            long z = state;
            z = (z ^ (z >>> 30)) * -4658895280553007687L;
            z = (z ^ (z >>> 27)) * -7723592293110705685L;
            z ^= z >>> 31;
            // The high 24 bits divided by 2^24 give a value in [0, 1). Each call advances the
            // state.
            return (int) ((z >>> 40) & 0xFFFFFF) / 16777216.0f;
        }
    }

    private EnceladusTerrain(long seed) {
        this.seed = seed;
    }

    public static EnceladusTerrain of(long seed) {
        // One instance per seed. Nothing removes it, so its caches live as long as the class.
        return INSTANCES.computeIfAbsent(seed, EnceladusTerrain::new);
    }

    public long seed() {
        return seed;
    }

    static long mix(long seed, long x, long z, long salt) {
        long h = seed + x * -7046029254386353131L + z * -4417276706812531889L + salt * 1609587929392839161L;
        h = (h ^ (h >>> 30)) * -4658895280553007687L;
        h = (h ^ (h >>> 27)) * -7723592293110705685L;
        return h ^ (h >>> 31);
    }

    private static int floor(double v) {
        int i = (int) v;
        // The cast truncates toward zero, so -2.5 first becomes -2 and is then corrected to -3.
        return v < i ? i - 1 : i;
    }

    private static float fade(float t) {
        return t * t * t * (t * (t * 6.0f - 15.0f) + 10.0f);
    }

    private static float smooth(float edge0, float edge1, float v) {
        float t = Math.max(0.0f, Math.min(1.0f, (v - edge0) / (edge1 - edge0)));
        return t * t * (3.0f - 2.0f * t);
    }

    private static float unit(long h) {
        // The high 24 bits divided by 2^24 give a value in [0, 1).
        return (h >>> 40) / 16777216.0f;
    }

    private float grad(int x, int z, long salt, float fx, float fz) {
        // The top three bits pick one of the eight gradients in GX/GZ.
        int k = (int) (mix(seed, x, z, salt) >>> 61);
        return GX[k] * fx + GZ[k] * fz;
    }

    /** 2D Perlin noise, roughly [-1, 1]. */
    public float noise(double x, double z, long salt) {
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

    public float fbm(double x, double z, int octaves, long salt) {
        float sum = 0.0f;
        float amp = 1.0f;
        float norm = 0.0f;
        for (int i = 0; i < octaves; i++) {
            sum += amp * noise(x, z, salt + i * 7919L);
            norm += amp;
            x = x * 2.03 + 17.13;
            z = z * 2.03 - 9.71;
            amp *= 0.5f;
        }
        // Dividing by the amplitude sum keeps the result on the scale of one octave. For 3 octaves
        // the sum is 1.75.
        return sum / norm;
    }

    /** Along-axis coordinate (unit in the rotated frame). */
    public static double along(double x, double z) {
        return x * COS + z * SIN;
    }

    /** Across-axis coordinate. */
    public static double across(double x, double z) {
        return -x * SIN + z * COS;
    }

    /** Across-axis wobble: a low-frequency and a mid-frequency term. */
    private double warp(double a, double b) {
        return 64.0 * noise(a / 1500.0, b / 2100.0, S_WARP) + 14.0 * noise(a / 430.0, b / 610.0, S_STRIPE);
    }

    private Stripe stripe(int k) {
        // The map belongs to one instance and so to one seed, so the key needs only k and the
        // salt.
        long key = mix(0L, k, 0L, S_STRIPE); // seed-free cache key
        Object cached = features.get(key);
        if (cached != null) {
            return (Stripe) cached;
        }
        Rng rng = new Rng(mix(seed, k, 0L, S_STRIPE));
        Stripe s = new Stripe(k, (rng.next() - 0.5) * 0.6 * SPACING,
                rng.next(), 30.0f + 12.0f * rng.next(), 21.0f + 6.0f * rng.next(),
                12.0f + 8.0f * rng.next(), 30.0f + 14.0f * rng.next());
        store(key, s);
        return s;
    }

    /** Warped across-axis position of a stripe's centre-line at an
     *  along-coordinate. */
    private double center(Stripe s, double a) {
        double u = a / SEGMENT + s.phase();
        int segment = floor(u);
        float f = (float) (u - segment);
        // Per-segment offsets, eased into the next one near the segment end.
        float o0 = unit(mix(seed, s.k(), segment, S_FRACTURE)) * 2.0f - 1.0f;
        float o1 = unit(mix(seed, s.k(), segment + 1, S_FRACTURE)) * 2.0f - 1.0f;
        return s.k() * SPACING + s.offset()
                + 12.0 * (o0 + (o1 - o0) * smooth(0.82f, 1.0f, f))
                // long-wavelength bends
                + 120.0 * noise(a / 2600.0, s.k() * 5.13, 17L)
                + 45.0 * noise(a / 900.0, s.k() * 2.37, 18L);
    }

    /** Everything a distance query needs from one stripe search. */
    private record Nearest(Stripe stripe, double along, double signed, double warped, float presence,
                           double effective) {}

    private Nearest nearest(double x, double z) {
        double a = along(x, z);
        double b = across(x, z);
        double bw = b + warp(a, b);
        int k0 = (int) Math.round(bw / SPACING);
        Stripe best = null;
        double bestSigned = 0.0;
        double bestEffective = 0.0;
        float bestPresence = 0.0f;
        // Centres drift from k*SPACING by up to ±102 of offset plus up to ±177 of segment offsets
        // and bends, so a stripe two steps from k0 can still be the nearest.
        for (int k = k0 - 2; k <= k0 + 2; k++) {
            Stripe s = stripe(k);
            double signed = bw - center(s, a);
            float p = presence(s, a);
            // A fully absent stripe costs 300 extra, close to one SPACING, so a live stripe beats
            // a nearer dying one. Branches get the same penalty, so both compare on one scale.
            double effective = Math.abs(signed) + (1.0f - p) * 300.0;
            if (best == null || effective < bestEffective) {
                best = s;
                bestSigned = signed;
                bestEffective = effective;
                bestPresence = p;
            }
        }
        // A fault branch closer than any stripe takes over.
        Stripe[] hit = new Stripe[1];
        double[] info = new double[2];
        // bd stays Double.MAX_VALUE when no branch covers a, and the stripe result then stands.
        double bd = nearestBranch(a, bw, hit, info);
        if (bd < bestEffective) {
            best = hit[0];
            bestSigned = info[0];
            bestEffective = bd;
            bestPresence = (float) info[1];
        }
        return new Nearest(best, a, bestSigned, bw, bestPresence, bestEffective);
    }

    /** The branch of cell {@code j} starting at stripe k and linking it to
     *  stripe k+1 or k+2 (gated, deterministic); {@code null} when there is none. */
    private Branch branch(int k, int j) {
        long key = mix(0L, k, j, S_BRANCH);
        Object cached = features.get(key);
        if (cached != null) {
            return cached == NONE ? null : (Branch) cached;
        }
        Rng rng = new Rng(mix(seed, k, j, S_BRANCH));
        Branch result = null;
        // 60% of cells get a candidate branch, and a quarter of those reach two stripes over.
        if (rng.next() < 0.6f) {
            Stripe from = stripe(k);
            Stripe to = stripe(rng.next() < 0.25f ? k + 2 : k + 1);
            double start = (j + 0.6 * rng.next()) * BRANCH_CELL;
            double length = 900.0 + 800.0 * rng.next();
            // Only link stripes that are present at both ends.
            if (presence(from, start) > 0.5f && presence(to, start + length) > 0.5f) {
                result = new Branch(from, to, start, length);
            }
        }
        store(key, result);
        return result;
    }

    /** Presence-weighted distance from the warped position to the nearest
     *  branch; fills the branch's base stripe, lateral distance and presence. */
    private double nearestBranch(double a, double bw, Stripe[] hit, double[] info) {
        int k0 = (int) Math.round(bw / SPACING);
        // A branch can reach two stripes over and run past the next cells
        // along the axis, so look a few stripes and cells back.
        int j0 = floor(a / BRANCH_CELL);
        double best = Double.MAX_VALUE;
        for (int k = k0 - 3; k <= k0 + 2; k++) {
            // A branch of cell j starts at most 0.6 cells in and runs at most 1700, so it ends
            // before (j+2)*1400 - 260. Cells j0-2 to j0 are therefore the only ones that can cover
            // a. The base stripe can sit up to two stripes below the target one.
            for (int j = j0 - 2; j <= j0; j++) {
                Branch br = branch(k, j);
                if (br == null) {
                    continue;
                }
                double t = (a - br.start()) / br.length();
                if (t <= 0.0 || t >= 1.0) {
                    continue;
                }
                double c0 = center(br.from(), a);
                double c1 = center(br.to(), a);
                // The smoothstep's derivative 6t(1-t) times the centre gap gives the
                // across-per-along slope, with both centres taken as fixed. Dividing by
                // sqrt(1+slope²) turns the across gap into a distance normal to the branch.
                double slope = (c1 - c0) * 6.0 * t * (1.0 - t) / br.length();
                double w = t * t * (3.0 - 2.0 * t);
                float pb = (float) (presence(br.from(), a) * (1.0 - w) + presence(br.to(), a) * w);
                double raw = Math.abs(bw - (c0 + (c1 - c0) * w)) / Math.sqrt(1.0 + slope * slope);
                double d = raw + (1.0f - pb) * 300.0;
                if (d < best) {
                    best = d;
                    hit[0] = br.from();
                    info[0] = raw;
                    info[1] = pb;
                }
            }
        }
        return best;
    }

    /** How present a stripe is at an along-coordinate: 1 where it is live,
     *  fading to 0 where it dies out. */
    private float presence(Stripe s, double a) {
        // The result is 1 where the noise is -0.05 or above and 0 where it is -0.4 or below.
        return smooth(-0.4f, -0.05f, noise(a / 1100.0, s.k() * 3.71, 16L));
    }

    /** Presence-adjusted distance to the nearest stripe centre-line. */
    public float stripeDistance(double x, double z) {
        return (float) nearest(x, z).effective();
    }

    /** Freshness at a position, from its stripe distance. */
    public float freshness(double x, double z) {
        return freshness(stripeDistance(x, z), x, z);
    }

    private float freshness(double d, double x, double z) {
        // Freshness is 1 within 24 blocks and falls by a factor of e per 95 blocks beyond. At 119
        // it is about 0.37 before the ±0.12 noise and the clamp.
        float f = (float) Math.exp(-Math.max(0.0, d - 24.0) / 95.0);
        return Math.max(0.0f, Math.min(1.0f, f + 0.12f * noise(x / 46.0, z / 46.0, S_SNOW)));
    }

    /** Insert into the size-bounded feature cache (cleared wholesale when it
     *  outgrows its bound - entries re-derive from the hash on demand). */
    private void store(long key, Object value) {
        // Clearing everything is harmless: each entry re-derives from the seed hash, and threads
        // racing on a miss compute the same value.
        if (features.size() > 20000) {
            features.clear();
        }
        // ConcurrentHashMap cannot hold null, so NONE records a cell with no feature and keeps it
        // from being recomputed.
        features.put(key, value == null ? NONE : value);
    }

    /** The surface fracture of a fracture cell (gated, deterministic). */
    private Fracture fracture(int cx, int cz) {
        long key = mix(0L, cx, cz, S_FRACTURE);
        Object cached = features.get(key);
        if (cached != null) {
            return cached == NONE ? null : (Fracture) cached;
        }
        Rng rng = new Rng(mix(seed, cx, cz, S_FRACTURE));
        Fracture result = null;
        // 70% of cells hold a fracture. Its midpoint lies in the middle 70% of the cell and its
        // half-length is 60 to 180.
        if (rng.next() < 0.7f) {
            double x = (cx + 0.15 + 0.7 * rng.next()) * FRACTURE_CELL;
            double z = (cz + 0.15 + 0.7 * rng.next()) * FRACTURE_CELL;
            // Roughly perpendicular to the along axis.
            double angle = 1.7207963267948965 + (rng.next() - 0.5) * 1.3;
            double half = 60.0 + 120.0 * rng.next();
            double dx = Math.cos(angle) * half;
            double dz = Math.sin(angle) * half;
            float width = 2.5f + 2.2f * rng.next();
            float depth = 3.0f + 3.5f * rng.next();
            result = new Fracture(x - dx, z - dz, x + dx, z + dz, x, z,
                    width, depth, (float) half + width + 4.0f);
        }
        store(key, result);
        return result;
    }

    /** The fractures from the surrounding fracture cells and the boulders
     *  that can reach a chunk, computed once per chunk and cached per thread. */
    private Local local(int chunkX, int chunkZ) {
        Object[] cache = localCache.get();
        // chunkX fills the high 32 bits and chunkZ the low 32. The null check rejects the initial
        // entry.
        long key = ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
        if ((long) cache[0] == key && cache[1] != null) {
            return (Local) cache[1];
        }
        double minX = chunkX * 16.0;
        double minZ = chunkZ * 16.0;
        double cx = minX + 8.0;
        double cz = minZ + 8.0;

        List<Fracture> fractures = new ArrayList<>(2);
        int fx = Math.floorDiv((int) cx, FRACTURE_CELL);
        int fz = Math.floorDiv((int) cz, FRACTURE_CELL);
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                Fracture f = fracture(fx + i, fz + j);
                // reject is half-length + width + 4, which bounds how far from its midpoint a
                // fracture can cut (under 190). Midpoints sit in the middle 70% of their cell, so
                // cells two away from the chunk's centre cell are over 550 off and only the 3x3
                // block matters.
                if (f != null && near(f.x(), f.z(), cx, cz, f.reject())) {
                    fractures.add(f);
                }
            }
        }
        List<Boulder> boulders = new ArrayList<>();
        // Boulder radii stay under 2.3, so a boulder touching the chunk is centred at most 3
        // blocks past an edge. The cell range spans that margin on every side.
        int bx0 = Math.floorDiv((int) minX - 3, BOULDER_CELL);
        int bz0 = Math.floorDiv((int) minZ - 3, BOULDER_CELL);
        int bx1 = Math.floorDiv((int) minX + 19, BOULDER_CELL);
        int bz1 = Math.floorDiv((int) minZ + 19, BOULDER_CELL);
        for (int i = bx0; i <= bx1; i++) {
            for (int j = bz0; j <= bz1; j++) {
                long h = mix(seed, i, j, S_BOULDER);
                double x = (i + 0.2 + 0.6 * unit(h)) * BOULDER_CELL;
                double z = (j + 0.2 + 0.6 * unit(h * 31L + 7L)) * BOULDER_CELL;
                // Boulders gather near trough rims and thin out across the
                // plain; none sit deep inside a trough.
                Nearest n = nearest(x, z);
                double rim = n.effective() - n.stripe().halfWidth();
                // Example with halfWidth 24: no boulder where the effective distance is under
                // 13.2. At the rim (rim 0) the chance is 0.51, 40 blocks out it is about 0.19, and
                // it never drops below 0.01.
                float chance = rim < -n.stripe().halfWidth() * 0.45
                        ? 0.0f : 0.01f + 0.5f * (float) Math.exp(-Math.max(0.0, rim) / 40.0);
                if (unit(mix(seed, i, j, 17L)) < chance) {
                    float size = unit(mix(seed, i, j, 18L));
                    boulders.add(new Boulder(x, z, 0.8f + 1.5f * size,
                            1.0f + 2.6f * size * unit(mix(seed, i, j, 19L))));
                }
            }
        }
        Local local = new Local(fractures.toArray(new Fracture[0]), boulders.toArray(new Boulder[0]));
        cache[0] = key;
        cache[1] = local;
        return local;
    }

    /** Cheap gate: whether a point lies within reach of the square of
     *  half-size 12 around (cx, cz). */
    private static boolean near(double x, double z, double cx, double cz, float reach) {
        double dx = Math.max(Math.abs(x - cx) - 12.0, 0.0);
        double dz = Math.max(Math.abs(z - cz) - 12.0, 0.0);
        return dx * dx + dz * dz < (double) reach * reach;
    }

    /** Direct-mapped per-thread memo over {@link #compute}. */
    private long packed(int x, int z) {
        long key = ((long) x << 32) ^ (z & 0xffffffffL);
        // Slots collide freely, and a newer column overwrites the older one. The key comparison
        // keeps mismatched values out.
        int slot = (int) ((x * 31L + z) & (CACHE - 1));
        long[] keys = packedKeys.get();
        long[] values = packedValues.get();
        if (keys[slot] == key) {
            return values[slot];
        }
        long packed = compute(x, z, null);
        keys[slot] = key;
        values[slot] = packed;
        return packed;
    }

    public int height(int x, int z) {
        // Removes the +1024 bias.
        return (int) (packed(x, z) & 0xFFFF) - 1024;
    }

    /** The ceiling level above the under-ice ocean (at or below {@link #OCEAN_TOP}). */
    public int ceiling(int x, int z) {
        return (int) ((packed(x, z) >>> 16) & 0xFF) - 128;
    }

    /** The under-ice ocean floor. */
    public int seaFloor(int x, int z) {
        return (int) ((packed(x, z) >>> 24) & 0xFF) - 128;
    }

    /** Whether the column lies in a trough. */
    public boolean trough(int x, int z) {
        return ((packed(x, z) >>> 40) & 1L) != 0;
    }

    /** Region byte from the packed record. */
    public byte region(int x, int z) {
        return (byte) (packed(x, z) >>> 32);
    }

    /** Fills and returns the full column record. */
    public Column column(int x, int z, Column out) {
        // Skips the packed memo and always recomputes.
        compute(x, z, out);
        return out;
    }

    /** Elevation offset as a function of distance from a stripe's centre-line:
     *  a deep slot at the centre, the trough wall rising to the ridge crest,
     *  then easing back to the plain over {@code ridgeWidth}. {@code m} scales
     *  width, depth and ridge height. */
    private float profile(Stripe s, double d, float m) {
        float w = s.halfWidth() * (0.85f + 0.15f * m);
        float depth = s.depth() * m;
        float ridge = s.ridge() * (0.75f + 0.25f * m);
        float rw = s.ridgeWidth();
        // Example with depth 36, ridge 16, w 24, m 1: the slot is at -49, d 12 gives about -18.8,
        // d 24 gives +16, and the value falls to 0 at w + ridgeWidth.
        if (d < 1.4) {
            return -depth - 9.0f - 4.0f * m; // central slot
        }
        if (d < w) {
            return -depth + (depth + ridge) * (float) Math.pow(d / w, 1.6);
        }
        if (d < w + rw) {
            float t = (float) ((d - w) / rw);
            return ridge * (float) Math.pow(1.0f - t, 1.8);
        }
        return 0.0f;
    }

    /** Along-axis varying multiplier for a stripe's profile. */
    private float profileM(Stripe s, double a) {
        return 1.0f + 0.28f * noise(a / 260.0, s.k() * 7.31, S_UND);
    }

    /** Combined trough relief at a warped position from the nearby stripes
     *  and the nearest branch. */
    private float troughs(double a, double bw) {
        int k0 = (int) Math.round(bw / SPACING);
        float neg = 0.0f;
        float pos = 0.0f;
        for (int k = k0 - 2; k <= k0 + 2; k++) {
            Stripe s = stripe(k);
            // Past half-width + ridge width the profile is exactly 0.
            double d = Math.abs(bw - center(s, a));
            if (d >= s.halfWidth() + s.ridgeWidth()) {
                continue;
            }
            float p = presence(s, a);
            if (p <= 0.0f) {
                continue;
            }
            float m = profileM(s, a);
            float v = profile(s, d, m) * p;
            neg = Math.min(neg, v);
            pos = Math.max(pos, v);
        }
        // Fault branches, faded by their presence.
        Stripe[] hit = new Stripe[1];
        double[] info = new double[2];
        nearestBranch(a, bw, hit, info);
        if (hit[0] != null && info[0] < hit[0].halfWidth() + hit[0].ridgeWidth()) {
            // A branch uses a fixed multiplier of 0.85 and its base stripe's widths. info[0] is
            // its raw distance and info[1] its blended presence.
            float v = profile(hit[0], info[0], 0.85f) * (float) info[1];
            neg = Math.min(neg, v);
            pos = Math.max(pos, v);
        }
        // Ridges fade out where a trough already lowers the ground.
        return neg + pos * (1.0f - smooth(0.0f, 12.0f, -neg));
    }

    private long compute(int x, int z, Column out) {
        // An arithmetic shift floors, so negative blocks map correctly (-1 gives chunk -1).
        Local local = local(x >> 4, z >> 4);
        // Sampling at the block centre.
        double px = x + 0.5;
        double pz = z + 0.5;
        Nearest n = nearest(px, pz);
        Stripe s = n.stripe();
        double d = n.effective();
        double raw = Math.abs(n.signed());
        boolean live = n.presence() > 0.5f;
        float fresh = freshness(d, px, pz);

        float h = BASE + 5.0f * fbm(px / 700.0, pz / 700.0, 3, S_UND);
        // Grooves across the plain, faded in away from the troughs.
        double a = n.along();
        double bw = n.warped();
        // flank is 0 inside the half-width and reaches 1 at halfWidth + ridgeWidth + 20.
        float flank = smooth(0.0f, 1.0f, (float) ((d - s.halfWidth()) / (s.ridgeWidth() + 20.0)));
        float grooveAmp = 4.5f * smooth(-0.35f, 0.35f, fbm(px / 420.0, pz / 420.0, 2, S_GROOVE))
                * flank * (1.0f - 0.45f * fresh);
        double phase = bw / 21.0 + 1.4 * noise(a / 95.0, bw / 95.0, S_UND);
        // A triangle wave in [0, 1] with a period of 21 warped across units. Squaring it sharpens
        // the crests.
        float tri = (float) (1.0 - Math.abs(2.0 * (phase - Math.floor(phase)) - 1.0));
        h += grooveAmp * tri * tri;
        h += 0.9f * noise(px / 9.0, pz / 9.0, S_DETAIL) * (0.4f + 0.6f * flank); // fine detail
        float delta = troughs(a, bw);

        // Inside a live stripe's walls, or anywhere the troughs lower the
        // ground noticeably, the column counts as trough.
        boolean wall = live && raw < s.halfWidth() * 1.05f;
        boolean trough = wall || delta < -2.0f;
        if (wall && raw >= 1.4) {
            // Roughness is added on the walls only, outside the central slot.
            delta += 1.2f * noise(n.along() / 14.0, raw / 3.5, 23L);
        }
        h += delta + 2.2f * fresh * flank;
        // Surface fractures.
        for (Fracture f : local.fractures()) {
            h -= fractureCut(f, px, pz);
        }
        boolean boulder = false;
        // Boulders, kept off the inner part of trough walls.
        if (!wall || raw > s.halfWidth() * 0.55f) {
            for (Boulder b : local.boulders()) {
                double dx = px - b.x();
                double dz = pz - b.z();
                double r = Math.sqrt(dx * dx + dz * dz) / b.radius();
                if (r < 1.0) {
                    // The +0.6 lifts even the dome's edge above the ground.
                    h += b.height() * (float) Math.sqrt(1.0 - r * r) + 0.6f;
                    boulder = true;
                }
            }
        }
        int height = Math.round(h);

        byte region = d < s.halfWidth() + s.ridgeWidth() + 24.0f ? SULCI : PLAINS;

        // Ocean ceiling and sea floor.
        int ceiling = OCEAN_TOP - Math.round(6.0f * Math.max(0.0f,
                fbm(px / 110.0, pz / 110.0, 2, S_CEILING) + 0.1f));
        int sea = -40 + Math.round(7.0f * fbm(px / 170.0, pz / 170.0, 3, S_FLOOR));
        // Occasional rises of the sea floor.
        float mount = 1.0f - Math.abs(noise(px / 520.0, pz / 520.0, S_DETAIL));
        sea += Math.round(14.0f * smooth(0.72f, 1.0f, mount));
        // Keeps the floor within -52..-20 and at least 6 below the ceiling. With a ceiling of -11
        // that limit is -17, so -20 governs.
        sea = Math.max(-52, Math.min(Math.min(SEAFLOOR_TOP, ceiling - 6), sea));

        if (out != null) {
            out.height = height;
            out.region = region;
            out.freshness = fresh;
            out.boulder = boulder;
            boolean slot = live && raw < 1.4;
            out.top = slot || boulder || trough ? ICE
                    : fresh + 0.18f * noise(px / 38.0, pz / 38.0, 18L) > 0.42f ? SNOW : FIRN;
            // Snow is 1 to 4 deep and grows with freshness.
            out.snowDepth = out.top == SNOW ? 1 + Math.round(3.0f * fresh) : 0;
            // unit is below 1, so the firn depth is 2 or 3.
            out.firnDepth = 2 + (int) (unit(mix(seed, x, z, 19L)) * 2.0f);
        }
        // Record layout: bits 0-15 hold height+1024, 16-23 ceiling+128, 24-31 sea floor+128, 32-39
        // the region, bit 40 the trough flag. Addition binds tighter than &, so a height of 120 is
        // stored as 1144. Heights outside -1024..64511 would wrap.
        return (height + 1024L & 0xFFFF)
                | (ceiling + 128L & 0xFF) << 16
                | (sea + 128L & 0xFF) << 24
                | (long) region << 32
                | (trough || (live && raw < 1.4) ? 1L << 40 : 0L);
    }

    /** Vertical distance by which a fracture cuts the surface here. */
    private float fractureCut(Fracture f, double x, double z) {
        double vx = f.bx() - f.ax();
        double vz = f.bz() - f.az();
        double length2 = vx * vx + vz * vz;
        // length2 is never zero, since the half-length is at least 60. Clamping t to the segment
        // rounds off the ends.
        double t = Math.max(0.0, Math.min(1.0, ((x - f.ax()) * vx + (z - f.az()) * vz) / length2));
        double dx = x - (f.ax() + vx * t);
        double dz = z - (f.az() + vz * t);
        double d = Math.sqrt(dx * dx + dz * dz);
        if (d >= f.width()) {
            return 0.0f;
        }
        // Tapered ends.
        float taper = smooth(0.0f, 0.12f, (float) Math.min(t, 1.0 - t));
        return f.depth() * taper * (float) Math.pow(1.0 - d / f.width(), 1.3);
    }

    /** The world position on a stripe's centre-line at an along-coordinate. */
    private double[] onStripe(Stripe s, double a) {
        double c = center(s, a);
        double b = c;
        // center() returns the warped value c = b + warp(a, b), and each step solves that for b.
        // The warp changes slowly in b (scales 2100 and 610), so four steps leave little error.
        // The along value is kept unchanged, so the result rotates back with the inverse of
        // along() and across().
        for (int i = 0; i < 4; i++) { // invert the warp by fixed-point iteration
            b = c - warp(a, b);
        }
        return new double[]{a * COS - b * SIN, a * SIN + b * COS};
    }

    /** Every vent whose site lies within {@code radius} of a point:
     *  {@link #JET jets} on the stripe centre-lines and {@link #CURTAIN curtains}
     *  running along them. */
    public List<Vent> vents(double x, double z, double radius) {
        List<Vent> out = new ArrayList<>();
        double a = along(x, z);
        double b = across(x, z);
        // The stripe range is widened by 320 across, and the curtain cells by 200 along, to take
        // in stripes and curtains that their warp, bends or length carry toward the point.
        int k0 = (int) Math.floor((b - radius - 320) / SPACING);
        int k1 = (int) Math.ceil((b + radius + 320) / SPACING);
        for (int k = k0; k <= k1; k++) {
            Stripe s = stripe(k);

            // onStripe keeps the along coordinate, so a jet at along `at` is at least |a - at|
            // away. Cells outside a ± radius cannot hold a jet in range.
            int j0 = (int) Math.floor((a - radius) / JET_CELL);
            int j1 = (int) Math.ceil((a + radius) / JET_CELL);
            for (int j = j0; j <= j1; j++) {
                // Every rng.next() advances the stream, so reordering or inserting a draw changes
                // every later value of this cell's vent.
                Rng rng = new Rng(mix(seed, k, j, S_JET));
                if (rng.next() > 0.5f) {
                    continue;
                }
                double at = (j + 0.1 + 0.8 * rng.next()) * JET_CELL;
                float presence = presence(s, at);
                if (presence < 0.5f) {
                    continue;
                }
                double[] p = onStripe(s, at);
                if (within(p[0], p[1], x, z, radius)) {
                    float tilt = 0.45f * (rng.next() - 0.5f);
                    float lean = 0.18f * (rng.next() - 0.5f);
                    // The product of two draws skews strength low, and presence scales it further.
                    float strength = (0.35f + 0.65f * rng.next() * rng.next()) * presence;
                    out.add(new Vent(p[0], p[1], JET,
                            260.0f + 620.0f * strength, 0.05f + 0.08f * rng.next(),
                            (float) (-SIN * tilt + COS * lean),
                            (float) (COS * tilt + SIN * lean),
                            (float) COS, (float) SIN,
                            0.0f, strength, mix(seed, k, j, 19L)));
                }
            }

            int c0 = (int) Math.floor((a - radius - 200) / CURTAIN_CELL);
            int c1 = (int) Math.ceil((a + radius + 200) / CURTAIN_CELL);
            for (int j = c0; j <= c1; j++) {
                Rng rng = new Rng(mix(seed, k, j, S_CURTAIN));
                if (rng.next() > 0.55f) {
                    continue;
                }
                double start = (j + 0.05 * rng.next()) * CURTAIN_CELL;
                float length = 90.0f + 150.0f * rng.next();
                float presence = presence(s, start + length / 2);
                if (presence < 0.5f) {
                    continue;
                }
                double[] p0 = onStripe(s, start);
                double[] p1 = onStripe(s, start + length);
                double mx = (p0[0] + p1[0]) / 2;
                double mz = (p0[1] + p1[1]) / 2;
                if (within(mx, mz, x, z, radius + length / 2)) {
                    double vx = p1[0] - p0[0];
                    double vz = p1[1] - p0[1];
                    double l = Math.sqrt(vx * vx + vz * vz);
                    float strength = (0.4f + 0.6f * rng.next()) * presence;
                    out.add(new Vent(mx, mz, CURTAIN, 140.0f + 300.0f * strength,
                            0.04f + 0.05f * rng.next(), 0.0f, 0.0f,
                            (float) (vx / l), (float) (vz / l),
                            (float) l, strength, mix(seed, k, j, 20L)));
                }
            }
        }
        return out;
    }

    private static boolean within(double ax, double az, double bx, double bz, double radius) {
        double dx = ax - bx;
        double dz = az - bz;
        return dx * dx + dz * dz <= radius * radius;
    }

    /** The nearest {@link #JET jet} within {@code radius}, or {@code null}. */
    public Vent nearestVent(double x, double z, double radius) {
        Vent best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Vent v : vents(x, z, radius)) {
            if (v.type() != JET) {
                continue;
            }
            // Squared distances are enough for the comparison. Curtains are never returned.
            double d = (v.x() - x) * (v.x() - x) + (v.z() - z) * (v.z() - z);
            if (d < bestDistance) {
                bestDistance = d;
                best = v;
            }
        }
        return best;
    }
}
