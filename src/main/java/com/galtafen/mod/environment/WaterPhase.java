package com.galtafen.mod.environment;

import com.galtafen.mod.ship.ShipCabin;
import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * What water is doing at a spot, from the temperature and pressure of the level's environment.
 *
 * Water freezes at or below 0 degrees, vaporises where the pressure drops below the 0.00604 atm
 * triple point or the temperature reaches the boiling point for that pressure, and is liquid
 * otherwise. Levels without an environment, Enceladus below sea level and sealed rooms always
 * hold liquid water.
 */
public enum WaterPhase {
    LIQUID,
    ICE,
    VAPOR;

    /** Pressure below which liquid water cannot exist, in atm. */
    private static final double TRIPLE_POINT = 0.00604;

    /** Boiling point of water at 1 atm in kelvin, the anchor for the curve. */
    private static final double BOILING_KELVIN = 373.15;

    /** Clausius-Clapeyron slope for water: 1/T = 1/T0 - (R/L) * ln(P). */
    private static final double GAS_OVER_LATENT = 0.0002044761436301033;

    /** The phase of water at this spot. */
    public static WaterPhase at(Level level, BlockPos pos) {
        Environment env = EnvironmentManager.of(level);
        if (env == null) return LIQUID;
        // Below sea level on Enceladus is the liquid ocean under the ice shell.
        if (level.dimension() == ModDimensions.ENCELADUS && pos.getY() < level.getSeaLevel()) {
            return LIQUID;
        }
        double temperature = env.temperature(level);
        // Cold is tested first, so water at or below 0 is ice even in vacuum. The triple-point
        // test short-circuits before boilingPoint, which keeps a pressure of 0 away from the
        // logarithm. The sealed-room lookup runs only when the phase is not liquid.
        WaterPhase phase = temperature <= 0 ? ICE
                : (env.pressure() < TRIPLE_POINT || temperature >= boilingPoint(env.pressure()))
                        ? VAPOR : LIQUID;
        // a sealed room keeps water liquid on every world
        return phase != LIQUID && ShipCabin.isSealed(level, pos)
                ? LIQUID : phase;
    }

    /** The boiling point of water at a given pressure, in Celsius. */
    public static double boilingPoint(double atmospheres) {
        // At 1 atm the log is 0 and this gives 100. At 0.5 atm it gives about 81.3 degrees.
        return 1 / (1 / BOILING_KELVIN - GAS_OVER_LATENT * Math.log(atmospheres)) - 273.15;
    }
}
