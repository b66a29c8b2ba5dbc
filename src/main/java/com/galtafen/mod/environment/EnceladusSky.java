package com.galtafen.mod.environment;

/**
 * Sky geometry for Enceladus, shared by everything that draws its sky: the
 * Sun's path, Saturn's globe and rings, the other moons, and the eclipse and
 * phase shadings.
 *
 * <p>The viewer stands at {@link #LATITUDE} (65 deg S), longitude 0, with
 * Saturn fixed in the sky.</p>
 */
public final class EnceladusSky {
    /** Observer's latitude (radians). */
    public static final double LATITUDE = Math.toRadians(-65);
    /** Observer's longitude on the surface. */
    public static final double LONGITUDE = 0;
    /** The Sun's declination (radians). */
    public static final double DECLINATION = Math.toRadians(-10);

    // ---- Saturn's radius and Enceladus's orbit radius, in km ----
    public static final double SATURN_KM = 60268;
    /**
     * SATURN_RADIUS is asin(60268 / 238042), about 14.7 deg.
     */
    public static final double ORBIT_KM = 238042;

    // ---- apparent angular radii as the observer sees them ----
    public static final float SATURN_RADIUS = (float) Math.asin(SATURN_KM / ORBIT_KM);
    public static final float SUN_RADIUS = (float) Math.toRadians(0.29227557411273486);

    /** Orbit radii (Saturn radii), orbital periods (days) and body radii (km) of the moons, Enceladus first. */
    public static final double[] ORBIT = {3.9498, 3.0786, 4.8886, 6.262, 8.7461, 20.274};
    /**
     * Indices line up across ORBIT, PERIOD, RADIUS and PHASE, with 0 for Enceladus. PERIOD[0]
     * matches EnceladusTime.SYNODIC_DAYS.
     */
    public static final double[] PERIOD = {1.370218, 0.942422, 1.887802, 2.736915, 4.518212, 15.945421};
    public static final double[] RADIUS = {252.1, 198.2, 531.1, 561.4, 763.8, 2574.7};
    /** Orbital longitudes at epoch, radians. */
    public static final double[] PHASE = {0, 2.4, 4.1, 0.9, 5.3, 1.7};
    /** Saturn's rotation period in days. */
    public static final double ROTATION = 0.4396;
    /**
     * Saturn's year in Earth days, used by starLongitude.
     */
    public static final double YEAR = 10759.22;

    /**
     * With LONGITUDE 0, SIN_LON is 0 and COS_LON is 1. SATURN then works out to about (0, 0.423,
     * -0.906), roughly 25 deg above the horizon.
     */
    private static final double SIN_LAT = Math.sin(LATITUDE);
    private static final double COS_LAT = Math.cos(LATITUDE);
    private static final double SIN_LON = Math.sin(LONGITUDE);
    private static final double COS_LON = Math.cos(LONGITUDE);
    private static final double SIN_DEC = Math.sin(DECLINATION);
    private static final double COS_DEC = Math.cos(DECLINATION);

    /** Saturn's direction in the planet's local frame, fixed by geometry. */
    public static final float[] SATURN = {(float) -SIN_LON, (float) (COS_LAT * COS_LON), (float) (SIN_LAT * COS_LON)};

    /** The planet's rotation axis in the local frame. */
    public static final float[] POLE = {0f, (float) SIN_LAT, (float) -COS_LAT};

    // ---- tilt and roll of Saturn's drawn globe and rings ----
    private static final double SATURN_TILT = Math.toRadians(-12);
    private static final double SATURN_ROLL = Math.toRadians(-15);
    /** The pole after the tilt. */
    private static final float[] SATURN_TILTED = tilted(POLE, local(1, 0, 0), Math.cos(SATURN_TILT), Math.sin(SATURN_TILT));
    /** The globe's facing axis after the tilt. */
    public static final float[] SATURN_FACING = tilted(local(1, 0, 0), POLE, Math.cos(SATURN_TILT), -Math.sin(SATURN_TILT));
    /** The ring plane's x axis after tilt and roll. */
    public static final float[] SATURN_X = tilted(local(0, 1, 0), SATURN_TILTED, Math.cos(SATURN_ROLL), Math.sin(SATURN_ROLL));
    /** Saturn's pole after tilt and roll. */
    public static final float[] SATURN_POLE = tilted(SATURN_TILTED, local(0, 1, 0), Math.cos(SATURN_ROLL), -Math.sin(SATURN_ROLL));

    private EnceladusSky() {
    }

    /** The Sun's direction at a time of day (0 at noon). */
    public static float[] sun(float timeFraction) {
        // At noon the Sun's height is cos(lat - dec) = cos(-55 deg), about 0.574 (35 deg up). At
        // midnight it is -cos(lat + dec), about -0.259 (15 deg below).
        double hour = timeFraction * Math.PI * 2;
        return new float[]{
                (float) (-Math.sin(hour) * COS_DEC),
                (float) (Math.cos(hour) * COS_LAT * COS_DEC + SIN_LAT * SIN_DEC),
                (float) (Math.cos(hour) * SIN_LAT * COS_DEC - COS_LAT * SIN_DEC)};
    }

    /** Applies the site rotation to a direction given in the planet frame. */
    public static float[] local(double east, double up, double north) {
        // Must use the same basis as enceladusFrame; changing one means changing the other.
        double exX = SIN_LON, exY = -COS_LON;
        double upX = -COS_LAT * COS_LON, upY = -COS_LAT * SIN_LON, upZ = SIN_LAT;
        double noX = SIN_LAT * COS_LON, noY = SIN_LAT * SIN_LON, noZ = COS_LAT;
        return new float[]{
                (float) (east * exX + up * exY),
                (float) (east * upX + up * upY + north * upZ),
                (float) -(east * noX + up * noY + north * noZ)};
    }

    /**
     * Rotates a sky-frame direction back into the planet frame that
     * {@link #local} maps from.
     */
    public static float[] enceladusFrame(float[] sky) {
        double exX = SIN_LON, exY = -COS_LON;
        double upX = -COS_LAT * COS_LON, upY = -COS_LAT * SIN_LON, upZ = SIN_LAT;
        double noX = SIN_LAT * COS_LON, noY = SIN_LAT * SIN_LON, noZ = COS_LAT;
        // The transpose of local()'s rotation, i.e. its inverse.
        return new float[]{
                (float) (sky[0] * exX + sky[1] * upX - sky[2] * noX),
                (float) (sky[0] * exY + sky[1] * upY - sky[2] * noY),
                (float) (sky[1] * upZ - sky[2] * noZ)};
    }

    /**
     * Turns a toward b by the angle whose cosine and sine are given. The result is a unit vector
     * only when a and b are orthogonal unit vectors.
     */
    private static float[] tilted(float[] a, float[] b, double cosine, double sine) {
        return new float[]{(float) (a[0] * cosine + b[0] * sine),
                (float) (a[1] * cosine + b[1] * sine),
                (float) (a[2] * cosine + b[2] * sine)};
    }

    public static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /** Fraction of the Sun hidden by Saturn, from the sky geometry: 0 none, 1 total. */
    public static float eclipse(float[] sun) {
        // The clamp keeps float rounding past +-1 from turning acos into NaN.
        float separation = (float) Math.acos(Math.max(-1f, Math.min(1f, dot(sun, SATURN))));
        // Linear in separation: 0 at Saturn radius plus Sun radius, 1 at Saturn radius minus Sun
        // radius.
        return Math.max(0f, Math.min(1f, (SATURN_RADIUS + SUN_RADIUS - separation) / (2f * SUN_RADIUS)));
    }

    /** Saturn's lit fraction as seen here: 0 with the Sun behind Saturn, 1 with the Sun opposite it. */
    public static float saturnPhase(float[] sun) {
        return (1f - dot(sun, SATURN)) / 2f;
    }

    /**
     * Daylight fraction from the Sun's height: 0 below -0.06, rising linearly
     * to 1 at 0.24.
     */
    public static float daylight(float[] sun) {
        return Math.max(0f, Math.min(1f, (sun[1] + 0.06f) / 0.3f));
    }

    /**
     * Plume activity over the day: between 0.3 and 1, peaking at time 0.5.
     */
    public static float plumeActivity(float timeFraction) {
        return (float) (0.65 + 0.35 * Math.cos((timeFraction - 0.5) * Math.PI * 2));
    }

    /** Earth days elapsed, at 24,000 ticks per day. */
    public static double days(long gameTime, float partialTick) {
        return (gameTime + (double) partialTick) / 24000.0;
    }

    /** Saturn's spin angle as seen from Enceladus: its rotation less Enceladus's orbital motion. */
    public static double saturnSpin(double days) {
        // 1/0.4396 - 1/1.370218 is about 1.545 turns per Earth day. The modulo keeps positive days
        // in [0, 2pi).
        return days * Math.PI * 2 * (1.0 / ROTATION - 1 / PERIOD[0]) % (Math.PI * 2);
    }

    /** Star field rotation in degrees: one turn per Saturn year, offset by 200. */
    public static float starLongitude(long gameTime) {
        // Not wrapped, so callers get unbounded degrees; one turn takes YEAR * 24000, about 258
        // million ticks.
        return (float) (gameTime / (YEAR * 24000.0) * 360 + 200);
    }

    /**
     * A moon's offset from Enceladus in Saturn radii, in the frame turning
     * with Enceladus's orbit (x along Saturn-to-Enceladus).
     */
    public static double[] moon(int index, double days) {
        // Index 0 always yields (0, 0, 0) because both angles are equal.
        double angle = PHASE[index] + 2 * Math.PI * days / PERIOD[index];
        double enceladusAngle = PHASE[0] + 2 * Math.PI * days / PERIOD[0];
        return new double[]{ORBIT[index] * Math.cos(angle - enceladusAngle) - ORBIT[0],
                ORBIT[index] * Math.sin(angle - enceladusAngle), 0};
    }
}
