/*
 * Builds two static vertex buffers for a sky backdrop: a coloured star field and a textured sphere
 * for a galactic band. buildStars converts each catalog row to a unit direction through radec,
 * then adds seeded random field stars, some drawn near the galactic plane through galactic. Each
 * star becomes one or three quads at DISTANCE from the origin, with size, opacity and tint taken
 * from magnitude and color index. buildMilkyWay tessellates a sphere in galactic coordinates.
 * Every direction passes through equatorial, so both meshes share one sky frame, and both builders
 * end in upload.
 */
package com.galtafen.mod.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Vector3f;

/**
 * Static helper with no state: every table is constant and each build method returns a new buffer.
 */
final class MoonStars {

    /**
     * Private so the class is never instantiated; callers use the package-private static build
     * methods.
     */
    private MoonStars() {
    }

    // {RA hours, Dec deg, visual magnitude, B-V color index} for the catalogued stars.
    // Procedural field stars fill in below for depth.
    private static final float[][] CATALOG = {
            {6.752f, -16.716f, -1.46f, 0.00f}, {6.399f, -52.696f, -0.74f, 0.15f}, {14.660f, -60.834f, -0.27f, 0.71f},
            {14.261f, 19.182f, -0.05f, 1.23f}, {18.616f, 38.784f, 0.03f, 0.00f}, {5.278f, 45.998f, 0.08f, 0.80f},
            {5.242f, -8.202f, 0.13f, -0.03f}, {7.655f, 5.225f, 0.34f, 0.42f}, {1.629f, -57.237f, 0.46f, -0.16f},
            {5.919f, 7.407f, 0.50f, 1.85f}, {14.064f, -60.373f, 0.61f, -0.23f}, {19.846f, 8.868f, 0.76f, 0.22f},
            {12.443f, -63.099f, 0.76f, -0.24f}, {4.599f, 16.509f, 0.86f, 1.54f}, {16.490f, -26.432f, 0.96f, 1.83f},
            {13.420f, -11.161f, 0.97f, -0.23f}, {7.755f, 28.026f, 1.14f, 1.00f}, {22.961f, -29.622f, 1.16f, 0.09f},
            {20.690f, 45.280f, 1.25f, 0.09f}, {12.795f, -59.689f, 1.25f, -0.23f}, {10.139f, 11.967f, 1.35f, -0.11f},
            {6.977f, -28.972f, 1.50f, -0.21f}, {7.577f, 31.888f, 1.58f, 0.03f}, {12.519f, -57.113f, 1.63f, 1.59f},
            {17.560f, -37.104f, 1.62f, -0.22f}, {5.419f, 6.350f, 1.64f, -0.22f}, {5.438f, 28.608f, 1.65f, -0.13f},
            {9.220f, -69.717f, 1.67f, 0.07f}, {5.604f, -1.202f, 1.69f, -0.18f}, {22.137f, -46.961f, 1.74f, -0.07f},
            {5.679f, -1.943f, 1.77f, -0.21f}, {12.900f, 55.960f, 1.77f, -0.02f}, {11.062f, 61.751f, 1.79f, 1.07f},
            {3.405f, 49.861f, 1.80f, 0.48f}, {7.140f, -26.393f, 1.83f, 0.68f}, {17.622f, -42.998f, 1.86f, 0.40f},
            {18.403f, -34.385f, 1.85f, -0.03f}, {8.375f, -59.510f, 1.86f, 1.28f}, {13.792f, 49.313f, 1.86f, -0.19f},
            {5.992f, 44.948f, 1.90f, 0.03f}, {16.811f, -69.028f, 1.91f, 1.44f}, {6.629f, 16.399f, 1.92f, 0.00f},
            {20.427f, -56.735f, 1.94f, -0.20f}, {8.745f, -54.709f, 1.95f, 0.04f}, {6.378f, -17.956f, 1.98f, -0.23f},
            {9.460f, -8.659f, 1.98f, 1.44f}, {2.530f, 89.264f, 1.98f, 0.60f}, {2.120f, 23.462f, 2.00f, 1.15f},
            {10.333f, 19.842f, 2.01f, 1.13f}, {0.727f, -17.987f, 2.02f, 1.02f}, {18.921f, -26.297f, 2.05f, -0.13f},
            {14.111f, -36.370f, 2.06f, 1.01f}, {0.140f, 29.091f, 2.06f, -0.11f}, {1.162f, 35.621f, 2.05f, 1.58f},
            {5.796f, -9.670f, 2.07f, -0.17f}, {14.845f, 74.156f, 2.08f, 1.47f}, {17.582f, 12.560f, 2.08f, 0.15f},
            {3.136f, 40.956f, 2.12f, -0.05f}, {2.065f, 42.330f, 2.10f, 1.37f}, {11.818f, 14.572f, 2.14f, 0.09f},
            {8.060f, -40.003f, 2.21f, -0.27f}, {9.285f, -59.275f, 2.21f, 0.18f}, {9.133f, -43.433f, 2.21f, 1.66f},
            {15.578f, 26.715f, 2.23f, -0.02f}, {13.399f, 54.925f, 2.23f, 0.02f}, {20.370f, 40.257f, 2.23f, 0.67f},
            {0.675f, 56.537f, 2.24f, 1.17f}, {17.943f, 51.489f, 2.24f, 1.52f}, {5.533f, -0.299f, 2.23f, -0.22f},
            {0.153f, 59.150f, 2.28f, 0.34f}, {16.006f, -22.622f, 2.29f, -0.12f}, {16.836f, -34.293f, 2.29f, 1.15f},
            {11.031f, 56.382f, 2.37f, -0.02f}, {14.750f, 27.074f, 2.37f, 0.97f}, {21.736f, 9.875f, 2.39f, 1.53f},
            {0.438f, -42.306f, 2.40f, 1.09f}, {11.897f, 53.695f, 2.44f, 0.04f}, {17.173f, -15.725f, 2.43f, 0.06f},
            {23.063f, 28.083f, 2.42f, 1.67f}, {21.310f, 62.586f, 2.45f, 0.22f}, {7.401f, -29.303f, 2.45f, -0.07f},
            {9.368f, -55.011f, 2.47f, -0.14f}, {20.770f, 33.970f, 2.48f, 1.03f}, {0.945f, 60.717f, 2.47f, -0.15f},
            {23.079f, 15.205f, 2.48f, -0.04f}, {3.038f, 4.090f, 2.53f, 1.64f}, {11.235f, 20.524f, 2.56f, 0.12f},
            {16.090f, -19.806f, 2.62f, -0.07f}, {5.546f, -17.822f, 2.58f, 0.21f}, {1.430f, 60.235f, 2.68f, 0.13f},
            {19.512f, 27.960f, 3.05f, 1.13f}, {0.221f, 15.184f, 2.83f, -0.23f}, {12.252f, -58.749f, 2.79f, -0.23f},
            {18.350f, -29.828f, 2.70f, 1.38f}, {18.466f, -25.422f, 2.81f, 1.04f}, {19.044f, -29.880f, 2.60f, 0.08f},
            {18.097f, -30.424f, 2.98f, 1.00f}, {18.761f, -26.991f, 3.17f, -0.11f}, {19.116f, -27.671f, 3.32f, 1.19f},
            {1.906f, 63.670f, 3.38f, -0.15f}, {12.257f, 57.033f, 3.31f, 0.08f}, {19.771f, 10.613f, 2.72f, 1.52f},
            {19.922f, 6.407f, 3.71f, 0.86f}, {19.750f, 45.131f, 2.87f, -0.03f}, {18.835f, 33.363f, 3.52f, 0.00f},
            {18.982f, 32.690f, 3.25f, -0.05f}, {15.981f, -26.114f, 2.89f, -0.19f}, {16.353f, -25.593f, 2.90f, 0.13f},
            {16.598f, -28.216f, 2.82f, -0.25f}, {16.864f, -38.048f, 3.00f, -0.20f}, {16.910f, -42.362f, 3.62f, 1.37f},
            {17.203f, -43.239f, 3.33f, 0.41f}, {17.793f, -40.127f, 3.03f, 0.51f}, {17.708f, -39.030f, 2.39f, -0.17f},
            {17.513f, -37.296f, 2.70f, -0.22f}, {6.732f, 25.131f, 2.98f, 1.40f}, {6.383f, 22.514f, 2.87f, 1.64f},
            {5.585f, 9.934f, 3.39f, -0.18f}, {5.590f, -5.910f, 2.77f, -0.21f}, {9.764f, 23.774f, 2.98f, 0.81f},
            {11.237f, 15.430f, 3.33f, -0.01f}, {10.278f, 23.417f, 3.43f, 0.31f}, {9.879f, 26.007f, 3.88f, 1.22f},
            {10.122f, 16.763f, 3.49f, -0.03f}, {13.911f, 18.398f, 2.68f, 0.58f}, {14.535f, 38.308f, 3.04f, 0.19f},
            {15.032f, 40.391f, 3.50f, 0.97f}, {6.338f, -30.063f, 3.02f, -0.19f}, {12.263f, -17.542f, 2.59f, -0.11f},
            {12.573f, -23.397f, 2.65f, 0.89f}, {12.498f, -16.515f, 2.95f, -0.05f}, {15.919f, -63.430f, 2.85f, 0.29f},
            {15.315f, -68.680f, 2.87f, 0.00f}, {13.665f, -53.466f, 2.30f, -0.22f}, {14.592f, -42.158f, 2.31f, -0.19f},
            {12.692f, -48.960f, 2.17f, -0.01f}, {12.140f, -50.722f, 2.52f, -0.12f}, {13.926f, -47.288f, 2.55f, -0.22f},
            {10.716f, -64.394f, 2.76f, -0.22f}, {8.159f, -47.337f, 1.83f, -0.22f}, {5.995f, 37.213f, 2.62f, -0.08f},
            {4.950f, 33.166f, 2.69f, 1.53f}, {3.715f, 47.788f, 3.01f, -0.13f}, {3.964f, 40.010f, 2.89f, -0.20f},
            {17.507f, 52.301f, 2.79f, 0.98f}, {14.073f, 64.376f, 3.65f, -0.05f}, {15.345f, 71.834f, 3.00f, 0.05f},
            {21.526f, -5.571f, 2.87f, 0.83f}, {22.096f, -0.320f, 2.94f, 0.98f}, {21.784f, -16.127f, 2.85f, 0.29f},
            {1.911f, 20.808f, 2.64f, 0.13f}, {15.283f, -9.383f, 2.61f, -0.07f}, {14.848f, -16.042f, 2.75f, 0.15f},
            {12.694f, -1.449f, 2.74f, 0.36f}, {13.036f, 10.959f, 2.85f, 0.94f}, {17.725f, 4.567f, 2.76f, 1.16f},
            {16.619f, -10.567f, 2.56f, 0.02f}, {16.239f, -3.694f, 2.73f, 1.58f}, {16.504f, 21.490f, 2.77f, 0.94f},
            {16.688f, 31.603f, 2.81f, 0.65f}, {5.131f, -5.086f, 2.79f, 0.13f}, {3.967f, -13.509f, 2.95f, 1.59f},
            {5.661f, -34.074f, 2.65f, -0.12f}, {5.471f, -20.759f, 2.84f, 0.82f}, {7.286f, -37.098f, 2.70f, 1.62f},
            {8.126f, -24.304f, 2.81f, 0.43f}, {17.422f, -55.530f, 2.84f, 1.46f}, {17.531f, -49.876f, 2.95f, -0.17f},
            {14.699f, -47.388f, 2.30f, -0.20f}, {14.976f, -43.134f, 2.68f, -0.22f}, {22.711f, -46.885f, 2.07f, 1.60f},
            {22.308f, -60.260f, 2.86f, 1.39f}, {0.429f, -77.254f, 2.80f, 0.62f}, {12.620f, -69.136f, 2.69f, -0.20f},
            {5.627f, 21.143f, 3.0f, -0.19f}, {4.477f, 19.180f, 3.53f, 1.01f}, {4.330f, 15.628f, 3.65f, 0.99f},
            {4.382f, 17.543f, 3.76f, 0.98f}, {4.478f, 15.871f, 3.40f, 0.18f}, {7.453f, 8.289f, 2.89f, -0.09f},
            {20.626f, 14.595f, 3.63f, 0.44f}, {20.661f, 15.912f, 3.77f, -0.06f}, {3.791f, 24.105f, 2.87f, -0.09f},
            {3.819f, 24.053f, 3.62f, -0.08f}, {3.748f, 24.113f, 3.70f, -0.11f}, {3.764f, 24.367f, 3.87f, -0.07f},
            {3.772f, 23.948f, 4.18f, -0.06f}, {3.753f, 24.467f, 4.30f, -0.11f}, {3.820f, 24.137f, 5.05f, -0.08f},
            {3.747f, 24.289f, 5.45f, -0.04f},
    };

    /**
     * Tilt applied by equatorial; stored in radians because Math.cos and Math.sin take radians.
     */
    private static final double OBLIQUITY = Math.toRadians(23.44);
    /**
     * Row-major 3x3 rotation; galactic multiplies by its transpose, which inverts it because rows
     * and columns of a rotation are orthonormal.
     */
    private static final double[][] GALACTIC = {
            {-0.0548755604, -0.8734370902, -0.4838350155},
            {0.4941094279, -0.4448296300, 0.7469822445},
            {-0.8676661490, -0.1980763734, 0.4559837762},
    };

    /**
     * Number of field-star attempts; near-zero random vectors are skipped, so slightly fewer may
     * be emitted.
     */
    private static final int FIELD_STARS = 3600;
    /**
     * Radius at which every star quad and Milky Way vertex is placed.
     */
    private static final float DISTANCE = 100f;

    /**
     * Expects a direction (unit length from both callers) and returns a unit vector in the render
     * frame.
     */
    private static Vector3f equatorial(double x, double y, double z) {
        // rotate about X by the obliquity, then map the result onto the sky frame axes
        double cos = Math.cos(OBLIQUITY);
        double sin = Math.sin(OBLIQUITY);
        double xq = x;
        double yq = y * cos + z * sin;
        double zq = -y * sin + z * cos;
        // Axis remap (x, y, z) -> (-zq, xq, -yq): for example input (1, 0, 0), which is RA 0 and
        // Dec 0, comes out as (0, 1, 0), and (0, 0, 1) comes out as about (-0.917, 0, -0.398).
        return new Vector3f((float) -zq, (float) xq, (float) -yq).normalize();
    }

    private static Vector3f radec(double ra, double dec) {
        // Right ascension is in hours; times 15 gives degrees, so 6 h becomes 90 degrees.
        double raRad = Math.toRadians(ra * 15.0);
        double decRad = Math.toRadians(dec);
        // Standard spherical-to-Cartesian: cos(dec) scales the equatorial ring and sin(dec) is the
        // height toward the pole.
        return equatorial(Math.cos(decRad) * Math.cos(raRad), Math.cos(decRad) * Math.sin(raRad),
                Math.sin(decRad));
    }

    /**
     * Longitude l and latitude b are in degrees; any value works because only their sines and
     * cosines are used.
     */
    private static Vector3f galactic(double l, double b) {
        double lRad = Math.toRadians(l);
        double bRad = Math.toRadians(b);
        double gx = Math.cos(bRad) * Math.cos(lRad);
        double gy = Math.cos(bRad) * Math.sin(lRad);
        double gz = Math.sin(bRad);
        // transpose(GALACTIC) maps galactic -> equatorial
        double ex = GALACTIC[0][0] * gx + GALACTIC[1][0] * gy + GALACTIC[2][0] * gz;
        double ey = GALACTIC[0][1] * gx + GALACTIC[1][1] * gy + GALACTIC[2][1] * gz;
        double ez = GALACTIC[0][2] * gx + GALACTIC[1][2] * gy + GALACTIC[2][2] * gz;
        return equatorial(ex, ey, ez);
    }

    // Color ramp keyed by B-V color index: {B-V, r, g, b}, linearly interpolated between entries.
    private static final float[][] COLORS = {
            {-0.30f, 0.60f, 0.70f, 1.00f},
            {0.00f, 0.80f, 0.86f, 1.00f},
            {0.30f, 0.98f, 0.98f, 1.00f},
            {0.60f, 1.00f, 0.95f, 0.85f},
            {1.00f, 1.00f, 0.84f, 0.62f},
            {1.50f, 1.00f, 0.70f, 0.45f},
            {2.00f, 1.00f, 0.60f, 0.38f},
    };

    /**
     * For example bv 0.15 stops at i = 2 (key 0.30), giving t = 0.15 / 0.30 = 0.5, so rgb is
     * (0.89, 0.92, 1.0).
     */
    private static float[] color(float bv) {
        for (int i = 1; i < COLORS.length; i++) {
            // The i == last test makes the final segment catch any bv above 2.00, so the loop
            // returns for every input.
            if (bv <= COLORS[i][0] || i == COLORS.length - 1) {
                // Clamping t pins bv below -0.30 to the first colour and bv above 2.00 to the last
                // instead of extrapolating.
                float t = Mth.clamp((bv - COLORS[i - 1][0]) / (COLORS[i][0] - COLORS[i - 1][0]), 0f, 1f);
                return new float[]{Mth.lerp(t, COLORS[i - 1][1], COLORS[i][1]),
                        Mth.lerp(t, COLORS[i - 1][2], COLORS[i][2]),
                        Mth.lerp(t, COLORS[i - 1][3], COLORS[i][3])};
            }
        }
        // Reached only if COLORS had fewer than two rows.
        return COLORS[0];
    }

    /**
     * hw and hh are half-extents along right and up, so the quad spans 2*hw by 2*hh around center.
     */
    private static void quad(BufferBuilder buffer, Vector3f center, Vector3f right, Vector3f up,
                             float hw, float hh, float[] rgb, float alpha) {
        // Corners are emitted in a cycle around the rectangle; QUADS mode needs consecutive order,
        // and skipping a corner would bow the shape.
        for (float[] corner : new float[][]{{-1, -1}, {1, -1}, {1, 1}, {-1, 1}}) {
            Vector3f v = new Vector3f(center);
            v.x += right.x * corner[0] * hw + up.x * corner[1] * hh;
            v.y += right.y * corner[0] * hw + up.y * corner[1] * hh;
            v.z += right.z * corner[0] * hw + up.z * corner[1] * hh;
            buffer.addVertex(v.x, v.y, v.z).setColor(rgb[0], rgb[1], rgb[2], alpha);
        }
    }

    private static void star(BufferBuilder buffer, Vector3f dir, float mag, float bv) {
        // Crossing with -X gives a tangent perpendicular to dir; it degenerates only when dir lies
        // close to the X axis.
        Vector3f right = new Vector3f(dir).cross(-1f, 0f, 0f);
        // A squared length under 1e-4 means the tangent is shorter than 0.01, too short to
        // normalize reliably, so +Z is used instead.
        if (right.lengthSquared() < 1.0E-4F) {
            right.set(0f, 0f, 1f);
        }
        right.normalize();
        // right x dir completes an orthonormal basis, so the quad lies in the plane facing the
        // origin.
        Vector3f up = new Vector3f(right).cross(dir).normalize();
        Vector3f center = new Vector3f(dir).mul(DISTANCE);
        // For example mag -1.46 gives 0.351, and mag 6.6 gives 0.069, which is clamped up to 0.11.
        float hw = Mth.clamp(0.30f - 0.035f * mag, 0.11f, 0.40f);
        // Mag 0 gives 1.05, clamped to 1; mag 5 gives 0.30; mag 6.6 gives 0.06, clamped up to
        // 0.12.
        float alpha = Mth.clamp(1.05f - 0.15f * mag, 0.12f, 1f);
        float[] rgb = color(bv);
        quad(buffer, center, right, up, hw, hw, rgb, alpha);
        if (mag < 1.6f) {
            // four-point flare for the brightest stars; brighter stars get stronger spokes
            float spoke = alpha * (0.35f + 0.25f * Mth.clamp(1.6f - mag, 0f, 2f) / 2f);
            // This long thin quad and the next one cross at the centre, drawing four points; a
            // flared star thus emits 12 vertices instead of 4.
            quad(buffer, center, right, up, hw * 2.8f, hw * 0.34f, rgb, spoke);
            quad(buffer, center, right, up, hw * 0.34f, hw * 2.8f, rgb, spoke);
        }
    }

    static VertexBuffer buildStars() {
        // Each build method takes the shared Tesselator's builder and finishes it in upload before
        // returning, so the two builds can run one after the other.
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR);
        for (float[] s : CATALOG) {
            star(buffer, radec(s[0], s[1]), s[2], s[3]);
        }

        // A fixed seed makes the field stars come out identical on every build.
        RandomSource random = RandomSource.create(10842L);
        // magnitude = log10(flux) / 0.45, so field stars range from about 3.4 to 6.6
        double fluxMin = Math.pow(10.0, 1.53);
        double fluxMax = Math.pow(10.0, 2.9699999999999998);
        for (int i = 0; i < FIELD_STARS; i++) {
            Vector3f dir;
            // About 45 percent of attempts use the galactic-plane branch; the rest are spread
            // evenly over the sphere.
            if (random.nextFloat() < 0.45f) {
                // bias toward the galactic plane, sharpest near the galactic center
                double l = random.nextDouble() * 360.0 - 180.0;
                // Latitude spread is 8 * 1.7 = 13.6 degrees at l = 0, about 10.1 at l = 60 and
                // about 8.0 at l = 180.
                double b = random.nextGaussian() * 8.0 * (1.0 + 0.7 * Math.exp(-(l / 60.0) * (l / 60.0)));
                dir = galactic(l, b);
            } else {
                // Three independent Gaussians give a direction with no preferred axis once
                // normalized.
                dir = new Vector3f((float) random.nextGaussian(), (float) random.nextGaussian(),
                        (float) random.nextGaussian());
                if (dir.lengthSquared() < 1.0E-4F) {
                    // Skips the attempt without retrying, because normalizing a near-zero vector
                    // is unstable.
                    continue;
                }
                dir.normalize();
            }
            float mag = (float) (Math.log10(fluxMin + random.nextDouble() * (fluxMax - fluxMin)) / 0.45);
            // The power 1.6 skews toward the low end, and the result ranges from -0.25 to 1.70;
            // for example u = 0.5 gives about 0.39.
            float bv = -0.25f + 1.95f * (float) Math.pow(random.nextFloat(), 1.6);
            star(buffer, dir, mag, bv);
        }
        return upload(buffer);
    }

    // Sphere tessellated in galactic coordinates; UVs run along galactic longitude/latitude.
    static VertexBuffer buildMilkyWay() {
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_TEX);
        int lonSteps = 72;
        int latSteps = 36;
        for (int j = 0; j < latSteps; j++) {
            for (int i = 0; i < lonSteps; i++) {
                float l0 = -180f + 360f * i / lonSteps;
                float l1 = -180f + 360f * (i + 1) / lonSteps;
                // Latitude runs from +90 down to -90 as j grows, matching the v coordinate in
                // vertex.
                float b0 = 90f - 180f * j / latSteps;
                float b1 = 90f - 180f * (j + 1) / latSteps;
                // Vertices go around each cell in order, which QUADS mode requires.
                vertex(buffer, l0, b0);
                vertex(buffer, l0, b1);
                vertex(buffer, l1, b1);
                vertex(buffer, l1, b0);
            }
        }
        return upload(buffer);
    }

    private static void vertex(BufferBuilder buffer, float l, float b) {
        Vector3f pos = galactic(l, b).mul(DISTANCE);
        // u = 0 at l = -180 and 1 at l = 180; v = 0 at the north galactic pole and 1 at the south.
        buffer.addVertex(pos.x, pos.y, pos.z).setUv((l + 180f) / 360f, (90f - b) / 180f);
    }

    private static VertexBuffer upload(BufferBuilder buffer) {
        // STATIC usage because the mesh is built once and never rewritten.
        VertexBuffer vertexBuffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        vertexBuffer.bind();
        // buildOrThrow finishes the builder's mesh; the buffer must be bound for upload to target
        // it, and unbinding afterwards stops later calls from hitting it by accident.
        vertexBuffer.upload(buffer.buildOrThrow());
        VertexBuffer.unbind();
        return vertexBuffer;
    }
}
