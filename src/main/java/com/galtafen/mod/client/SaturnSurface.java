package com.galtafen.mod.client;

import org.jetbrains.annotations.Nullable;

/**
 * Saturn for the globe in Enceladus' sky and the voxel rings: the banded surface colours of the
 * system map's Saturn ({@link UniverseMap#surfaceColor}) and the ring table.
 *
 * Pure arithmetic on its arguments and a constant table, so it is safe on the background thread
 * that bakes the map.
 */
final class SaturnSurface {

    /**
     * The ring bands, innermost first: inner and outer radius in planet radii, opacity 0..1, then
     * red, green and blue 0..255. A radius between two rows is a gap; the Cassini Division is the
     * one between the B and A rings.
     */
    static final float[][] RINGS = {
            // C ring: faint and grey.
            {1.24F, 1.53F, 0.25F, 150, 138, 120},
            // B ring, inner and outer half: the bright, dense ring.
            {1.53F, 1.75F, 0.85F, 214, 196, 162},
            {1.75F, 1.95F, 0.95F, 230, 214, 180},
            // A ring, split by the Encke gap.
            {2.03F, 2.21F, 0.70F, 204, 190, 160},
            {2.23F, 2.27F, 0.55F, 192, 180, 152},
    };

    private SaturnSurface() {
    }

    /**
     * The colour at a surface point as 0xRRGGBB.
     *
     * @param longitude -pi..pi
     * @param latitude  -pi/2..pi/2, north positive
     */
    static int color(double longitude, double latitude) {
        // The map's colours are opaque ARGB; the alpha byte is dropped.
        return UniverseMap.surfaceColor("saturn", (float) longitude, (float) latitude) & 0xFFFFFF;
    }

    /** Opacity of the rings at a distance from Saturn's axis in planet radii; 0 in a gap or off the rings. */
    static float ringShadowOpacity(float radius) {
        float[] band = band(radius);
        return band == null ? 0.0F : band[2];
    }

    /** The band covering a radius, with the same half-open ranges as {@link VoxelRing#band}. */
    private static float @Nullable [] band(float radius) {
        for (float[] band : RINGS) {
            if (radius >= band[0] && radius < band[1]) {
                return band;
            }
        }
        return null;
    }
}
