package com.galtafen.mod.client;

/**
 * Jupiter's surface colours for the globe in Io's sky: the belts and zones of the system map's
 * Jupiter ({@link UniverseMap#surfaceColor}), so the planet looks the same in the sky, in space
 * and on the map.
 *
 * Pure arithmetic on its arguments, so it is safe on the background thread that bakes the map.
 */
final class JupiterSurface {

    private JupiterSurface() {
    }

    /**
     * The colour at a surface point as 0xRRGGBB.
     *
     * @param longitude -pi..pi
     * @param latitude  -pi/2..pi/2, north positive, as {@link PlanetRenderer} passes it for the
     *                  same body seen from space
     */
    static int color(double longitude, double latitude) {
        // The map's colours are opaque ARGB; the alpha byte is dropped.
        return UniverseMap.surfaceColor("jupiter", (float) longitude, (float) latitude) & 0xFFFFFF;
    }
}
