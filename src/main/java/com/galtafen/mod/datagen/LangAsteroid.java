/*
 * Registers the English text for asteroid mining by passing fixed key and value pairs to the
 * provider handed to addTo. Item names go through addItem with holders from ModItems. Every other
 * entry is a raw key made by joining a short prefix string with a suffix, so any code that looks a
 * key up must use exactly the joined string. Each %s is filled in order by the arguments given
 * when the text is formatted, so changing the count or order of %s here changes what those
 * arguments must be.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModItems;

/** Asteroid mining strings for {@link ModLanguageProvider}. */
final class LangAsteroid {
    /**
     * Static and keeps no state: everything goes into p, so the entries end up wherever that
     * provider collects them.
     */
    static void addTo(ModLanguageProvider p) {
        p.addItem(ModItems.ASTEROID_CARGO_HUB, "Asteroid Cargo Hub");
        // The tooltip key is a literal string and does not follow a change to the item's registry
        // name. The 128 and 1,048,000 in the text are plain characters, not placeholders, so they
        // do not track any limit set in code.
        p.add(
            "item.galtafen.asteroid_cargo_hub.tooltip",
            "Load into a Cargo Rocket and launch it to a belt or a charted body in mining mode. "
            + "Holds up to 128 Laser Mining Drones and stores up to 1,048,000 ore blocks until its QIO takes them."
        );
        p.addItem(ModItems.MINING_DRONE, "Laser Mining Drone");
        p.add(
            "item.galtafen.mining_drone.tooltip",
            "Load up to 64 into a Cargo Rocket and send them to one of your Asteroid Cargo Hubs. Drones wear out while they mine."
        );
        // hub_name takes one value, so 3 gives "Hub #3".
        String a = "asteroid.galtafen.";
        p.add(a + "asteroid_belt", "Asteroid Belt");
        p.add(a + "kuiper_belt", "Kuiper Belt");
        p.add(a + "hub_name", "Hub #%s");
        // These keys are full sentences. hub_full takes two values in order, so "Hub #3" and 5
        // give "Hub #3 has room for only 5 more drones."
        String m = "message.galtafen.asteroid.";
        p.add(m + "locked", "Requires the Asteroid Mining research.");
        p.add(m + "no_payload", "Rocket has no asteroid payload. Right-click it with an Asteroid Cargo Hub or Laser Mining Drones.");
        p.add(m + "hub_target", "A hub is sent to a mining site. Pick a belt or a body on the map and set it as the target.");
        p.add(m + "drone_target", "Drones are sent to a hub. Select one of your hubs.");
        p.add(m + "no_hub", "Hub not found.");
        p.add(m + "no_room", "The hub has no room for this many drones.");
        p.add(m + "hub_full", "%s has room for only %s more drones.");
        // The hub name comes first and the site second, so "Hub #1" and "Asteroid Belt" give "Hub
        // #1 established in the Asteroid Belt."
        p.add(m + "hub_established", "%s established in the %s.");
        p.add(m + "drones_docked", "%s Laser Mining Drones docked at %s.");
        p.add(m + "drones_lost", "%s Laser Mining Drones found no hub and were lost.");
        p.add("message.galtafen.rocket.drones_loaded", "Laser Mining Drones loaded: %s");
        p.add("message.galtafen.launch.mode.asteroid", "Launch mode: mining. Send hubs to a belt or a body and drones to a hub.");
        // These are short capitals for the launch terminal. payload.drones with 12 gives "DRONES
        // x12".
        String t = "terminal.galtafen.launch.";
        p.add(t + "mode.asteroid", "MINING");
        p.add(t + "payload.hub", "CARGO HUB");
        p.add(t + "payload.drones", "DRONES x%s");
        // Nests under t, so these keys read "terminal.galtafen.launch.asteroid.…".
        String az = t + "asteroid.";
        p.add(az + "locked", "ASTEROID MINING RESEARCH REQUIRED");
        p.add(az + "empty", "No hubs yet.");
        p.add(az + "hubs", "%s HUBS");
        p.add(az + "label.hubs", "Hubs");
        p.add(az + "label.drones", "Drones");
        p.add(az + "label.storage", "Storage");
        p.add(az + "label.status", "Status");
        p.add(az + "label.qio", "QIO");
        p.add(az + "label.yield", "Yield/min");
        p.add(az + "label.rate", "Per drone");
        p.add(az + "rate", "%s/min");
        // The popup.* keys below reuse the status.* suffixes (mining, no_drones, storage_full).
        // They also reuse qio.not_linked and qio.offline, but qio.full pairs with popup.qio_full.
        p.add(az + "status.mining", "MINING");
        p.add(az + "status.no_drones", "NO DRONES");
        p.add(az + "status.storage_full", "PAUSED");
        p.add(az + "qio.not_linked", "NOT LINKED");
        p.add(az + "qio.offline", "OFFLINE");
        p.add(az + "qio.full", "QIO FULL");
        p.add(az + "button.qio", "QIO");
        p.add(az + "button.back", "BACK");
        p.add(az + "button.hubs", "HUBS %s");
        p.add(az + "no_site", "No mining site.");
        p.add(az + "popup.per_drone", "Per drone, each minute:");
        p.add(az + "popup.per_hub", "This hub, each minute:");
        // Takes a multiplier, so 2 gives "Radiation: drones wear out 2x faster."
        p.add(az + "popup.wear", "Radiation: drones wear out %sx faster.");
        p.add(az + "rename", "Click the name to rename. Enter saves, Esc cancels.");
        p.add(az + "popup.mining", "Drones are mining. About 10% of them wear out every hour.");
        p.add(az + "popup.no_drones", "Send Laser Mining Drones to this hub.");
        p.add(az + "popup.storage_full", "Hub storage is full. Drones are paused and do not wear out until the QIO takes the ore.");
        p.add(az + "popup.not_linked", "Pick a QIO frequency. Ore waits in the hub until then.");
        p.add(az + "popup.offline", "The QIO has no loaded drive. Mekanism unloads a Drive Array together with its chunk; keep it loaded, for example with a Dimensional Stabilizer. Ore waits in the hub until then.");
        p.add(az + "popup.qio_full", "The QIO is full. Ore waits in the hub until there is room.");
        p.add(az + "popup.delivering", "Ore goes straight to this QIO.");
    }
}
