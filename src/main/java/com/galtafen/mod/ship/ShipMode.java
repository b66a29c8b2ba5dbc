package com.galtafen.mod.ship;

import java.util.Locale;

/**
 * A cockpit's flight mode.
 */
public enum ShipMode {

    OFF,

    HOVER,

    THRUST;

    /** The mode at the given ordinal, or {@link #OFF} when out of range. */
    public static ShipMode byId(int id) {
        ShipMode[] values = values();
        // Ids are ordinals, so constant order matters. Example: byId(3) gives OFF.
        return id >= 0 && id < values.length ? values[id] : OFF;
    }

    public String translationKey() {
        // Example: THRUST maps to "hud.galtafen.ship.mode.thrust".
        return "hud.galtafen.ship.mode." + name().toLowerCase(Locale.ROOT);
    }
}
