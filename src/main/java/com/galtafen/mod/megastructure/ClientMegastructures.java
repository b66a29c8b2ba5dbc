package com.galtafen.mod.megastructure;

import java.util.Map;

/**
 * Client-side copy of the megastructure progress synced from the server.
 */
public final class ClientMegastructures {

    private static Map<String, Integer> stages = Map.of();
    private static Map<String, Integer> shown = Map.of();
    private static Map<String, Long> launched = Map.of();

    private ClientMegastructures() {
    }

    public static void set(Map<String, Integer> own, Map<String, Integer> visible,
            Map<String, Long> launchTimes) {
        // The maps are copied so later changes to the caller's maps don't show here. Map.copyOf
        // rejects null keys and values.
        stages = Map.copyOf(own);
        shown = Map.copyOf(visible);
        launched = Map.copyOf(launchTimes);
    }

    public static int stage(Megastructure megastructure) {
        // A megastructure absent from the last sync reads as NOT_LAUNCHED (-1).
        return stages.getOrDefault(megastructure.id(), Megastructures.NOT_LAUNCHED);
    }

    public static int shownStage(Megastructure megastructure) {
        return shown.getOrDefault(megastructure.id(), Megastructures.NOT_LAUNCHED);
    }

    /** Ticks since launch, derived locally from the synced launch time, or -1 if not launched. */
    public static long elapsed(Megastructure megastructure, long gameTime) {
        Long at = launched.get(megastructure.id());
        // Clamped so a client clock that is behind the launch time reads 0, not a negative count.
        return at == null ? Megastructures.NOT_LAUNCHED : Math.max(0, gameTime - at);
    }
}
