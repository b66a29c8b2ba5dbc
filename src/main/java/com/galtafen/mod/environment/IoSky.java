package com.galtafen.mod.environment;

/**
 * Sky geometry seen from a fixed spot on Io: Jupiter held in place by
 * synchronous rotation, the sun and the other Galilean moons moving
 * around it.
 */
public final class IoSky {
    /** Latitude of the viewpoint on Io. */
    public static final double LATITUDE = Math.toRadians(13);
    /** Longitude of the viewpoint on Io. */
    public static final double LONGITUDE = Math.toRadians(51);

    public static final float JUPITER_RADIUS = (float) Math.toRadians(20);
    public static final float SUN_RADIUS = (float) Math.toRadians(0.5384615384615384);

    // Radii in kilometres.
    public static final double JUPITER_KM = 71492;
    public static final double IO_KM = 1821.6;

    // Io, Europa, Ganymede and Callisto: orbit in Jupiter radii, period in
    // days, radius in kilometres, starting phase in radians.
    public static final double[] ORBIT = {5.905, 9.397, 14.99, 26.37};
    /**
     * All four arrays are indexed 0 = Io, 1 = Europa, 2 = Ganymede, 3 = Callisto.
     */
    public static final double[] PERIOD = {1.769138, 3.551181, 7.154553, 16.689018};
    public static final double[] RADIUS = {1821.6, 1560.8, 2634.1, 2410.3};
    public static final double[] PHASE = {0, 2.0, 4.570796326794897, 1.1};

    /** Jupiter's rotation period and orbital period, in days. */
    public static final double ROTATION = 0.41354;
    public static final double YEAR = 4332.59;

    private static final double SIN_LAT = Math.sin(LATITUDE);
    private static final double COS_LAT = Math.cos(LATITUDE);
    private static final double SIN_LON = Math.sin(LONGITUDE);
    private static final double COS_LON = Math.cos(LONGITUDE);

    /** Direction of Jupiter, fixed in the sky by synchronous rotation. */
    public static final float[] JUPITER = {
            (float) -SIN_LON, (float) (COS_LAT * COS_LON), (float) (SIN_LAT * COS_LON)};
    /** Pole direction in the sky frame. */
    public static final float[] POLE = {0, (float) SIN_LAT, (float) -COS_LAT};
    /** Surface normal of the viewpoint in Io's frame. */
    public static final double[] OBSERVER = {
            -COS_LAT * COS_LON, -COS_LAT * SIN_LON, SIN_LAT};

    private IoSky() {
    }

    /** Direction of the sun for the given time of day. */
    public static float[] sun(float timeOfDay) {
        // One full turn per day. At 0 the sun lies along (0, COS_LAT, SIN_LAT).
        double angle = timeOfDay * Math.PI * 2;
        return new float[]{
                (float) -Math.sin(angle),
                (float) (Math.cos(angle) * COS_LAT),
                (float) (Math.cos(angle) * SIN_LAT)};
    }

    /** Expresses a direction in Io's frame against the viewpoint's local
     *  east, up and north axes. */
    public static float[] local(double facingX, double facingY, double facingZ) {
        // The east, up and north axes are orthonormal, so ioFrame can invert this with the
        // transpose.
        double ex = SIN_LON, ey = -COS_LON;
        double ux = -COS_LAT * COS_LON, uy = -COS_LAT * SIN_LON, uz = SIN_LAT;
        double nx = SIN_LAT * COS_LON, ny = SIN_LAT * SIN_LON, nz = COS_LAT;
        // North is negated, so it maps to -z in the horizon frame.
        return new float[]{
                (float) (facingX * ex + facingY * ey),
                (float) (facingX * ux + facingY * uy + facingZ * uz),
                (float) -(facingX * nx + facingY * ny + facingZ * nz)};
    }

    /** Re-expresses a horizon-relative direction in Io's frame; the
     *  inverse of {@link #local}. */
    public static float[] ioFrame(float[] horizon) {
        double ex = SIN_LON, ey = -COS_LON;
        double ux = -COS_LAT * COS_LON, uy = -COS_LAT * SIN_LON, uz = SIN_LAT;
        double nx = SIN_LAT * COS_LON, ny = SIN_LAT * SIN_LON, nz = COS_LAT;
        // The transpose of the basis in local, so ioFrame(local(v)) gives back v.
        return new float[]{
                (float) (horizon[0] * ex + horizon[1] * ux - horizon[2] * nx),
                (float) (horizon[0] * ey + horizon[1] * uy - horizon[2] * ny),
                (float) (horizon[1] * uz - horizon[2] * nz)};
    }

    public static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /** Fraction of the sun covered by Jupiter. */
    public static float eclipse(float[] sun) {
        // Clamped because float rounding can push the dot product slightly past ±1, where acos
        // returns NaN.
        float separation = (float) Math.acos(Math.max(-1, Math.min(1, dot(sun, JUPITER))));
        // Linear ramp: 0 once the separation reaches the sum of the radii, and 1 at JUPITER_RADIUS
        // - SUN_RADIUS or closer.
        return Math.max(0, Math.min(1, (JUPITER_RADIUS + SUN_RADIUS - separation) / (2 * SUN_RADIUS)));
    }

    /** Lit fraction of Jupiter's disc as seen from the viewpoint. */
    public static float jupiterPhase(float[] sun) {
        // A sun directly behind Jupiter (dot 1) gives 0, and a sun directly opposite it gives 1.
        return (1 - dot(sun, JUPITER)) / 2;
    }

    /** Daylight level from the sun's height above the horizon. */
    public static float daylight(float[] sun) {
        // 0 with the sun at -0.06 or lower, rising to 1 at 0.24.
        return Math.max(0, Math.min(1, (sun[1] + 0.06f) / 0.3f));
    }

    /** Days elapsed since world start, unwrapped. */
    public static double days(long dayTime, float partialTick) {
        return (dayTime + (double) partialTick) / 24000.0;
    }

    /** Rotation of Jupiter's surface against Io's co-rotating frame, in
     *  radians, wrapped to one turn. */
    public static double jupiterSpin(double days) {
        // The rate is Jupiter's spin minus Io's orbital rate, because the frame turns with Io. For
        // non-negative days the result lies in [0, 2π).
        return days * Math.PI * 2 * (1.0 / ROTATION - 1.0 / PERIOD[0]) % (Math.PI * 2);
    }

    /** Longitude of the star field, turning once per Jovian year
     *  (YEAR days of 24000 ticks). */
    public static float starLongitude(long dayTime) {
        // 1.0398216E8 is YEAR × 24000 ticks, so one full turn per Jovian year.
        return (float) (dayTime / (YEAR * 24000.0) * 360 + 140);
    }

    /** Position of a Galilean moon relative to Io, in Jupiter radii, in
     *  Io's co-rotating frame. */
    public static double[] moon(int index, double days) {
        // Angles are taken relative to Io's own, which keeps Io fixed. Index 0 always returns (0,
        // 0, 0). Orbits are circular and coplanar, so z is always 0.
        double v = PHASE[index] + 2 * Math.PI * days / PERIOD[index];
        double v0 = PHASE[0] + 2 * Math.PI * days / PERIOD[0];
        double r = ORBIT[index];
        double dx = r * Math.cos(v - v0) - ORBIT[0];
        double dy = r * Math.sin(v - v0);
        return new double[]{dx, dy, 0};
    }
}
