package com.galtafen.mod.ship;

import java.util.Locale;

/**
 * The navigation modes. Unknown ids fall back to {@link #THRUST}.
 */
public enum NavMode {
    THRUST, PULSE, WARP;

    /**
     * Ids are ordinals, so reordering these constants changes what each id means.
     */
    public static NavMode byId(int id) {
        NavMode[] modes = values();
        return id >= 0 && id < modes.length ? modes[id] : THRUST;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
