package com.galtafen.mod.client;

import java.util.Arrays;

/**
 * The procedural shape of the Flux Ring: the colour of every half-metre cell, {@code 0} for empty.
 * The ring is a hull section between an inner and an outer radius, with ribs, four stations
 * joined by tethers, and a frame with nanites where it is still being built.
 */
final class FluxRingShape {

    static final int S = 2;
    static final int R = 32;
    /** Half-extent of the baked grid, in half-metre cells. */
    static final int EXTENT = S * (R + 32);
    /**
     * 36 layers in all, 9 m above and below the centre.
     */
    static final int YMIN = -S * 9;
    static final int YMAX = S * 9 - 1;

    /** Lights around the perimeter; each is its own group so a sweep can run the rim. */
    static final int LIGHTS = 12;
    /** Group of the plasma colour. */
    static final int PLASMA_GROUP = 1 + LIGHTS;
    /** First of the two nanite groups; each nanite cell picks one by hash. */
    static final int NANITE_GROUP = PLASMA_GROUP + 1;
    /** Static group, the lights, plasma and the two nanite groups. */
    static final int GROUPS = NANITE_GROUP + 2;

    /** 0xRRGGBB. */
    static final int STEEL = 0x6E747C;
    static final int STEEL_DARK = 0x4C5259;
    static final int INNER_WALL = 0x575D65;
    static final int GUNMETAL = 0x34393F;

    static final int FRAME = 0x2B2F35;
    static final int COPPER = 0xC0703E;

    static final int STATION = 0x969CA3;
    static final int ARRAY = 0x2B3542;
    static final int ARRAY_LINE = 0x5A6470;
    static final int RADIATOR = 0xC2C7CC;
    static final int RADIATOR_LINE = 0x8A9199;
    static final int LIGHT = 0xFFB347;
    static final int PLASMA = 0xA48CFF;
    static final int NANITE = 0xDDF3FF;

    // Ring section, in metres.
    private static final double INNER = R + 16;
    private static final double OUTER = R + 24;
    private static final double MID = R + 20;
    private static final double WIDTH = 8;
    private static final double HALF = 2;

    /** Angle between ribs. */
    private static final double RIB_DEG = 15;
    /** Angle between hull seams. */
    private static final double SEAM_DEG = 7.5;
    private static final double PANEL_DEG = SEAM_DEG / 2;
    /** Angle at which building starts. */
    private static final double START_DEG = 180 - RIB_DEG;

    private static final double FRONT = 2.5;
    /** Arc spacing of the radiator fins, in metres at the mid radius. */
    private static final double FIN_GAP = 1.5;

    private final int x;
    private final int z;
    /** Fraction of the ring that is built, 0..1. */
    private final float built;
    /** Distance from the ring's centre, in metres. */
    private final double r;
    /** Metres outward from the inner wall. */
    private final double u;
    /** Angle around the ring, in degrees, 0..360. */
    private final double deg;
    /** Metres per degree at {@code r}. */
    private final double perDeg;
    /** Arc metres along the mid radius, so seams and braces keep a square pitch. */
    private final double arc;
    /** Position along and across the spoke to the nearest station (see {@link #local}). */
    private final double sp;
    private final double st;
    /** Same, for the spoke of the tether in this quarter. */
    private final double tp;
    private final double tt;
    /** Position along the spoke of the nearest fin. */
    private final double fp;

    /** Whether this column's angle has been built. */
    private final boolean done;
    private final boolean stationDone;
    private final boolean ribDone;
    /** Whether the column lies on the nearest rib. */
    private final boolean onRib;
    private final boolean tetherDone;
    private final boolean onFin;

    private final int station;
    private final int ribIndex;

    private FluxRingShape(int x, int z, float built) {
        this.x = x;
        this.z = z;
        this.built = built;

        double cx = (x + 0.5) / S;
        double cz = (z + 0.5) / S;
        r = Math.sqrt(cx * cx + cz * cz);
        u = r - INNER;
        // Adding 180 moves atan2's range into 0..360; local() subtracts it again to recover the
        // real direction.
        deg = Math.toDegrees(Math.atan2(cz, cx)) + 180;
        perDeg = Math.PI * r / 180;
        arc = deg * Math.PI * MID / 180;
        done = done(deg);

        // Picks the nearest of the four stations at multiples of 90 degrees; angles near 360 round
        // to 4 and wrap to 0.
        station = (int) Math.round(deg / 90) % 4;
        double[] s = local(cx, cz, station * 90);
        sp = s[0];
        st = s[1];
        stationDone = done(station * 90);

        long rib = Math.round(deg / RIB_DEG);
        ribIndex = (int) (rib % (360 / (int) RIB_DEG));
        // spread widens the band toward the diagonals so a stepped diagonal rib stays connected:
        // the half-width is 0.5 m on the axes and about 0.71 m at 45 degrees.
        onRib = Math.abs(local(cx, cz, rib * RIB_DEG)[1]) < 0.5 * spread(rib * RIB_DEG);
        ribDone = done(rib * RIB_DEG);

        // One tether per quarter, halfway between two stations.
        double tetherDeg = Math.floor(deg / 90) * 90 + 45;
        double[] t = local(cx, cz, tetherDeg);
        tp = t[0];
        tt = t[1];
        tetherDone = done(tetherDeg);

        // Fins fan out from the odd stations, FIN_GAP metres of arc apart.
        int fin = (int) Math.round(Math.atan2(st, sp) * MID / FIN_GAP);
        double finDeg = station * 90 + Math.toDegrees(fin * FIN_GAP / MID);
        double[] f = local(cx, cz, finDeg);
        fp = f[0];
        // Limiting fins to 3 through 6 on either side keeps them clear of the station body in the
        // middle.
        onFin = station % 2 == 1 && Math.abs(fin) >= 3 && Math.abs(fin) <= 6
                && Math.abs(f[1]) < 0.25 * spread(finDeg);
    }

    /**
     * Fills {@code out} with the colours of half-metre column {@code (x, z)} over the ring's whole
     * height range. {@code 0} is empty.
     */
    static void column(int x, int z, float built, int[] out) {
        Arrays.fill(out, 0);
        FluxRingShape shape = new FluxRingShape(x, z, built);
        // 26 m is where tethers start, and 64 m equals EXTENT / S, the edge of the baked grid. The
        // array was cleared first, so an early return leaves the column empty.
        if (shape.r < 26 || shape.r >= 64) {
            // Nothing is drawn outside this band.
            return;
        }
        for (int y = YMIN; y <= YMAX; y++) {
            out[y - YMIN] = shape.color(y);
        }
    }

    /** Which group a colour belongs to: 0 = static, 1..LIGHTS = one lamp sector, then the rest. */
    static int group(int color, int x, int y, int z) {
        if (color == LIGHT) {
            // Lamps are grouped by the sector of the ring they sit in.
            return 1 + Math.floorMod(
                    Math.round(Math.toDegrees(Math.atan2(z + 0.5, x + 0.5)) / (360.0 / LIGHTS)) + LIGHTS / 2,
                    LIGHTS);
        }
        if (color == PLASMA) {
            return PLASMA_GROUP;
        }
        if (color == NANITE) {
            // A hash of the position splits nanites over two groups so they glitter.
            return NANITE_GROUP + (hash(x * 31 + y * 17 + z * 7) < 0.5f ? 0 : 1);
        }
        return 0;
    }

    /** Colour of the cell at height {@code y} in this column. */
    private int color(int y) {
        double v = (y + 0.5) / S;
        double av = Math.abs(v);

        // Parts are tried in priority order. A result of -1 means "not this part" and falls
        // through, but 0 is a real empty cell and stops the lower parts. This keeps the hollow of
        // an unbuilt rib from being filled by the hull.
        int c = station(v, av);
        if (c < 0) {
            c = tether(av);
        }
        if (c < 0 && onRib) {
            c = rib(v, av);
        }
        // hull() is the last part, so it returns 0 rather than -1.
        return c < 0 ? hull(y, v, av) : c;
    }

    /** The station's body and its equipment, or {@code -1} if the cell is not part of it. */
    private int station(double v, double av) {
        double at = Math.abs(st);
        if (!stationDone || at >= 10 || sp < INNER - HALF) {
            return -1;
        }
        if (at < 3
                && profile(sp - INNER + 1, v, 10, 3.5, at >= 2.5 ? 0.5 : 0)) {
            if (at >= 2.5) {
                return GUNMETAL;
            }
            if (sp >= OUTER + 0.5 && av < 0.5 && at >= 1.5) {
                return LIGHT;
            }
            if (av >= HALF + 1 && at < 1 && Math.abs(sp - MID) < 1) {
                return GUNMETAL;
            }
            if (sp >= OUTER + 0.5 && av >= 1.5 && av < 2) {
                return STEEL_DARK;
            }
            // The panel id is distinct for each 1.5 m across, each 1.75 m up and each station (64
            // apart), so every panel gets its own shade.
            int panel = (int) Math.floor((st + 3) / 1.5) * 8
                    + (int) Math.floor((v + 4) / 1.75)
                    + station * 64;
            return shade(STATION, 0.92f + 0.1f * hash(panel));
        }
        return station % 2 == 0 ? contactor(av, at) : converter(v, av, at);
    }

    /** Equipment of the even stations. */
    private int contactor(double av, double at) {
        // Outward from the station: a banded copper shaft.
        if (sp >= OUTER + 1 && sp < OUTER + 4) {
            if (at < 1 && av < 1 && Math.floorMod((int) Math.floor(sp * S), 2) == 0) {
                return COPPER;
            }
            if (at < 0.5 && av < 0.5) {
                return GUNMETAL;
            }
        }
        if (sp >= OUTER + 4 && sp < OUTER + 5
                && at < 2 && av < 2 && at + av < 3.5) {
            return sp >= OUTER + 4.5 && at < 1.5 && av < 1.5 ? PLASMA : GUNMETAL;
        }
        if (sp >= OUTER + 5 && sp < OUTER + 5.5 && at < 1 && av < 1) {
            return PLASMA;
        }

        // Up and down from the station: a banded shaft ending in a plasma cap.
        double ap = Math.abs(sp - MID);
        if (av >= HALF + 1.5 && av < HALF + 5.5 && ap < 1 && at < 1) {
            if (Math.floorMod((int) Math.floor(av * S), 2) == 0) {
                return COPPER;
            }
            if (ap < 0.5 && at < 0.5) {
                return GUNMETAL;
            }
        }
        if (av >= HALF + 5.5 && av < HALF + 6 && ap < 1.5 && at < 1.5) {
            return GUNMETAL;
        }
        if (av >= HALF + 6 && av < HALF + 6.5 && ap < 1 && at < 1) {
            return PLASMA;
        }
        return -1;
    }

    /** Equipment of the odd stations: a gridded array and radiator fins. */
    private int converter(double v, double av, double at) {
        if (sp >= OUTER + 1 && sp < OUTER + 2.5 && at < 0.5 && av < 0.5) {
            return GUNMETAL;
        }
        if (sp >= OUTER + 2 && sp < OUTER + 2.5
                && (at < 0.5 && av < 4 || av < 0.5 && at < 4)) {
            return GUNMETAL;
        }
        if (sp >= OUTER + 2.5 && sp < OUTER + 3
                && at < 4 && av < 4) {
            int i = (int) Math.floor((st + 4) * S);
            int j = (int) Math.floor((v + 4) * S);
            // st + 4 and v + 4 are positive here, so % sees no negatives; every third cell is a
            // grid line.
            return i % 3 == 0 || j % 3 == 0 ? ARRAY_LINE : ARRAY;
        }

        // Radiator fins above and below the hull, framed in gunmetal.
        if (onFin && fp >= MID - 3 && fp < MID + 3
                && av >= HALF && av < HALF + 4) {
            if (av < HALF + 0.5 || av >= HALF + 3.5
                    || fp < MID - 2.5 || fp >= MID + 2.5) {
                return GUNMETAL;
            }
            return Math.floorMod((int) Math.floor(av * S), 3) == 2 ? RADIATOR_LINE : RADIATOR;
        }
        return -1;
    }

    /** The tether running inward from the inner wall, or {@code -1} if the cell is not on it. */
    private int tether(double av) {
        double at = Math.abs(tt);
        if (!tetherDone || tp < 26 || tp >= INNER
                || at >= 1.5 || av >= 1.5) {
            return -1;
        }
        if (tp >= INNER - HALF) {
            // The mount where the tether meets the inner wall.
            return at < 1.25 && av < 1.25 ? GUNMETAL : -1;
        }
        // Gunmetal collars every three metres around a copper strand.
        if (Math.floorMod((int) Math.floor(tp), 3) == 0
                && tp % 1 < 0.5 && at < 1 && av < 1) {
            return GUNMETAL;
        }
        return at < 0.6 && av < 0.5 ? COPPER : -1;
    }

    /**
     * A rib: a hollow frame while unbuilt, then a slightly grown gunmetal section with a lamp on
     * every other rib once built.
     */
    private int rib(double v, double av) {
        if (!ribDone) {
            if (!profile(u, v, WIDTH, HALF, 0)) {
                return -1;
            }
            // Frame at the edges, hollow inside.
            return u < 1 || u >= WIDTH - 1 || av >= 1 ? FRAME : 0;
        }
        if (!profile(u, v, WIDTH, HALF, 0.5)) {
            return -1;
        }
        // u of WIDTH or more is reachable only through the 0.5 grow, so lamps sit on the outer
        // face of every other rib, one every 30 degrees.
        return u >= WIDTH && av < 0.5 && ribIndex % 2 == 0 ? LIGHT : GUNMETAL;
    }

    /**
     * The hull section: panelled steel with seams once built, the frame while unbuilt, and clamps
     * and cables just above and below it once built.
     */
    private int hull(int y, double v, double av) {
        // The half-metre layer just above and below the hull: clamps every 12 cells (6 m) of arc,
        // and cables only in the half nearer the hull.
        if (done && av >= HALF && av < HALF + 1) {
            boolean clamp = u >= 1 && u < 3 || u >= WIDTH - 3 && u < WIDTH - 1;
            if (clamp && Math.floorMod((int) Math.floor(arc * S), 12) == 0) {
                return GUNMETAL;
            }
            boolean cable = u >= 1.5 && u < 2.5 || u >= WIDTH - 2.5 && u < WIDTH - 1.5;
            return cable && av < HALF + 0.5 ? COPPER : 0;
        }
        if (!profile(u, v, WIDTH, HALF, 0)) {
            return 0;
        }
        if (!done) {
            return frame(y, v, av);
        }

        // Seams every SEAM_DEG around the ring.
        if (Math.abs(deg - Math.round(deg / SEAM_DEG) * SEAM_DEG) * perDeg < 0.3) {
            return STEEL_DARK;
        }
        if (u < 0.5) {
            return INNER_WALL;
        }
        if (av >= 1.5 && u >= 3.5 && u < 4.5
                || u >= WIDTH - 0.5 && av < 0.5) {
            return STEEL_DARK;
        }
        int panel = (int) Math.floor(deg / PANEL_DEG) * 4 + (u < WIDTH / 2 ? 0 : 1) + (v < 0 ? 2 : 0);
        return shade(STEEL, 0.9f + 0.14f * hash(panel));
    }

    /**
     * The unbuilt frame: edge girders and cross braces, with nanites scattered just ahead of the
     * build front.
     */
    private int frame(int y, double v, double av) {
        // Metres of arc at this radius from the build front to this cell. This column is unbuilt,
        // so the value is never negative. The nanite chance falls linearly from 0.45 at the front
        // to 0 at 2.5 m.
        double ahead = (progress(deg) - built) * 360 * perDeg;
        if (ahead < 2.5 && hash(x * 73856093 ^ y * 19349663 ^ z * 83492791) < 0.45 * (1 - ahead / 2.5)) {
            return NANITE;
        }
        boolean edge = u < 1 || u >= WIDTH - 1;
        if (edge && av >= 1) {
            return FRAME;
        }
        int k = (int) Math.floor(arc * S);
        if ((u < 0.5 || u >= WIDTH - 0.5) && brace(k, (int) Math.floor((v + HALF) * S))) {
            return FRAME;
        }
        return av >= 1.5 && brace(k, (int) Math.floor(u * S)) ? FRAME : 0;
    }

    private boolean done(double angle) {
        // built 0 builds nothing; built 1 builds everything, since progress stays below 1.
        return progress(angle) < built;
    }

    /** 0..1 around the ring, starting at {@code START_DEG}. */
    private static double progress(double angle) {
        // The double modulo maps negative differences into 0..1: 165 degrees gives 0, and 0
        // degrees gives about 0.54.
        return (((angle - START_DEG) % 360) + 360) % 360 / 360;
    }

    /** The point expressed along and across the spoke running to {@code angle}. */
    private static double[] local(double cx, double cz, double angle) {
        double a = Math.toRadians(angle - 180);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        // Rotates the point into the spoke's frame, using the real direction angle - 180.
        return new double[] {cx * cos + cz * sin, -cx * sin + cz * cos};
    }

    /** 1 on the axes, √2 between them. */
    private static double spread(double angle) {
        double a = Math.toRadians(angle);
        return Math.abs(Math.cos(a)) + Math.abs(Math.sin(a));
    }

    /**
     * Whether {@code u}/{@code v} sit inside a section {@code width} by {@code 2 * half}, grown by
     * {@code grow}, with its corners cut off.
     */
    private static boolean profile(double u, double v, double width, double half, double grow) {
        // du is the distance to the nearer side face and dv the distance to the top or bottom; a
        // sum at or below 1.01 cuts the corners. With width 8, half 2 and no grow, the cell at u
        // 0.25, v 1.75 is dropped.
        double du = Math.min(u + grow, width + grow - u);
        double dv = half + grow - Math.abs(v);
        return du > 0 && dv > 0 && du + dv > 1.01;
    }

    /** Whether cell {@code (k, j)} lies on one of the diagonal braces, which repeat every 16 cells. */
    private static boolean brace(int k, int j) {
        // Two diagonal families, each 2 cells thick, repeating every 16 cells (8 m).
        return Math.floorMod(k + j, 16) < 2 || Math.floorMod(k - j, 16) < 2;
    }

    private static int shade(int color, float f) {
        // Clamps at 255 because the factors run above 1, up to 1.04 for hull panels.
        int r = Math.min(255, (int) (((color >> 16) & 0xFF) * f));
        int g = Math.min(255, (int) (((color >> 8) & 0xFF) * f));
        int b = Math.min(255, (int) ((color & 0xFF) * f));
        return r << 16 | g << 8 | b;
    }

    private static float hash(int n) {
        int h = n * 0x27D4EB2D;
        h ^= h >>> 15;
        h *= 0x2C1B3C6D;
        h ^= h >>> 12;
        // The products wrap in int; only the low 16 bits feed the result, which lies in 0..1
        // inclusive.
        return (h & 0xFFFF) / 65535f;
    }
}
