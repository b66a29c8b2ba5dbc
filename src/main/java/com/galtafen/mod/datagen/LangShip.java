/*
 * Supplies English text for the ship blocks, the ship HUD and the Ship Information Center, writing
 * everything through the given provider in one pass. The autopilot text comes in two sets of keys:
 * message.galtafen.sic.* for chat sentences and sic.galtafen.* for short screen labels. The screen
 * set also has numbered phase.0 to phase.4 and log.phase.0 to log.phase.4 keys, so a new phase
 * needs an entry in both numbered lists.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModBlocks;

/** Warp Drive, S.I.C. and HUD strings for {@link ModLanguageProvider}. */
final class LangShip {
    static void addTo(ModLanguageProvider p) {
        p.addBlock(ModBlocks.SHIP_INFORMATION_CENTER, "Ship Information Center");
        p.addBlock(ModBlocks.WARP_DRIVE, "Warp Drive");
        // WARP_DRIVE and WARP_DRIVE_PART get the same display name, so both show as "Warp Drive".
        p.addBlock(ModBlocks.WARP_DRIVE_PART, "Warp Drive");
        p.add("key.galtafen.ship_info", "Ship: Information Center");
        p.add("hud.galtafen.ship.key.info", "Ship info");
        p.add("hud.galtafen.ship.warp_countdown", "WARP IN %s");
        p.add("hud.galtafen.ship.nav", "Autopilot: %s");
        p.add("message.galtafen.ship.no_sic", "A ship needs a Ship Information Center connected to the cockpit");
        p.add("message.galtafen.ship.multiple_sic", "A ship can only have one Ship Information Center");
        p.add("message.galtafen.pulse.crew", "Everyone aboard must sit down first: %s");
        // Takes three values in order, and %% prints a literal percent sign: 500, 1000 and 80 give
        // "Warp Drive: antimatter 500 / 1000 mB, exotic field 80%".
        p.add("message.galtafen.warp_drive.contents", "Warp Drive: antimatter %s / %s mB, exotic field %s%%");
        p.add("message.galtafen.warp_drive.refused", "The Warp Drive is full");
        // The issue.* suffixes under this prefix match those under the sic.galtafen. prefix
        // below. Here they are full sentences for chat, and there they are short capitals for the
        // screen. A new issue needs an entry in both lists.
        String m = "message.galtafen.sic.";
        p.add(m + "none", "This ship has no Ship Information Center");
        p.add(m + "busy", "The ship is already on a course");
        // Takes two values that fill the slots in order, so the arguments must follow the shape
        // "Course set: X by Y".
        p.add(m + "engaged", "Course set: %s by %s");
        p.add(m + "cruise", "Aligned. Cruising to %s");
        p.add(m + "crew", "Waiting for everyone to sit down: %s");
        p.add(m + "warp_charge", "Warp field charging. Destination: %s");
        p.add(m + "arrived", "Arrived at %s. Entry is up to the pilot");
        p.add(m + "aborted", "Course aborted");
        p.add(m + "stopped", "The drive stopped before the destination");
        p.add(m + "issue.not_space", "The ship must be in space");
        p.add(m + "issue.no_target", "Pick a destination first");
        p.add(m + "issue.no_rocket", "No rocket engine points backwards");
        p.add(m + "issue.no_pulse_drive", "No Pulse Drive aboard");
        p.add(m + "issue.no_warp_drive", "No Warp Drive aboard");
        p.add(m + "issue.warp_research", "Warp Drive is not researched");
        p.add(m + "issue.exotic", "The warp field needs exotic matter in the Warp Drive");
        p.add(m + "issue.too_close", "Already at the destination");
        p.add(m + "issue.interstellar", "Other star systems are reached only by warp");
        p.add(m + "issue.fuel", "Not enough fuel to reach the destination");
        p.add(m + "issue.no_ship", "Assemble the ship first");
        p.add(m + "issue.no_cockpit", "No cockpit on this ship");
        String s = "sic.galtafen.";
        p.add(s + "title", "SHIP INFORMATION CENTER");
        p.add(s + "tab.map", "MAP");
        p.add(s + "tab.systems", "SYSTEMS");
        p.add(s + "label.galaxy", "GALAXY CHART");
        // Takes one value placed after the slash, so "SOLAR SYSTEM" gives "DESTINATIONS / SOLAR
        // SYSTEM".
        p.add(s + "label.destinations_in", "DESTINATIONS / %s");
        p.add(s + "unit.ly", "LY");
        p.add(s + "here", "HERE");
        p.add(s + "log.system", "Chart: %s.");
        p.add(s + "galaxy.milky_way", "MILKY WAY");
        p.add(s + "galaxy.star_systems", "STAR SYSTEMS");
        p.add(s + "galaxy.nebulae", "NEBULAE");
        p.add(s + "galaxy.solar_system", "SOLAR SYSTEM");
        p.add(s + "galaxy.alpha_centauri", "ALPHA CENTAURI");
        p.add(s + "galaxy.trappist_1", "TRAPPIST-1");
        p.add(s + "galaxy.helix_nebula", "HELIX NEBULA");
        p.add(s + "galaxy.crab_nebula", "CRAB NEBULA");
        // Each boot line is constant text ending in OK, padded with dots so all three lines are 24
        // characters long. A longer name needs fewer dots to stay aligned.
        p.add(s + "boot.nav", "NAV CORE ............ OK");
        p.add(s + "boot.catalog", "STAR CATALOG ........ OK");
        p.add(s + "boot.drives", "DRIVE BUS ........... OK");
        p.add(s + "label.destinations", "DESTINATIONS");
        p.add(s + "label.mode", "DRIVE");
        p.add(s + "label.target", "TARGET");
        p.add(s + "label.distance", "DIST");
        p.add(s + "label.eta", "ETA");
        p.add(s + "label.fuel", "FUEL");
        p.add(s + "label.range", "RANGE");
        p.add(s + "label.crew", "CREW SEATED");
        p.add(s + "unit.km", "KM");
        p.add(s + "none", "--");
        p.add(s + "uncharted", "UNCHARTED");
        p.add(s + "standing", "Standing: %s");
        p.add(s + "mode.thrust", "THRUST");
        p.add(s + "mode.pulse", "PULSE");
        p.add(s + "mode.warp", "WARP");
        p.add(s + "avail.ready", "READY");
        p.add(s + "avail.no_drive", "NO DRIVE");
        p.add(s + "avail.locked", "LOCKED");
        p.add(s + "fuel.propellant", "PROPELLANT");
        p.add(s + "fuel.fission", "FISSION");
        p.add(s + "fuel.fusion", "HELIUM-3");
        p.add(s + "fuel.antimatter", "ANTIMATTER");
        p.add(s + "button.engage", "ENGAGE");
        p.add(s + "button.abort", "ABORT");
        p.add(s + "phase.ready", "READY");
        // The numbers 0 to 4 run standby, aligning, awaiting crew, ignition, en route. log.phase.0
        // to log.phase.4 below use the same numbers for the matching log lines.
        p.add(s + "phase.0", "STANDBY");
        p.add(s + "phase.1", "ALIGNING");
        p.add(s + "phase.2", "AWAITING CREW");
        p.add(s + "phase.3", "IGNITION");
        p.add(s + "phase.4", "EN ROUTE");
        // Carries a countdown value. It has the same "WARP IN %s" text as
        // hud.galtafen.ship.warp_countdown but is a separate key, so editing one does not change
        // the other.
        p.add(s + "phase.warp", "WARP IN %s");
        p.add(s + "log.target", "Destination: %s");
        p.add(s + "log.phase.0", "Autopilot standing by");
        p.add(s + "log.phase.1", "Turning to the destination");
        p.add(s + "log.phase.2", "Waiting for the crew to sit down");
        p.add(s + "log.phase.3", "Drive ignition");
        p.add(s + "log.phase.4", "En route");
        p.add(s + "issue.not_space", "NOT IN SPACE");
        p.add(s + "issue.no_target", "NO TARGET");
        p.add(s + "issue.no_rocket", "NO ENGINE");
        p.add(s + "issue.no_pulse_drive", "NO PULSE DRIVE");
        p.add(s + "issue.no_warp_drive", "NO WARP DRIVE");
        p.add(s + "issue.warp_research", "WARP LOCKED");
        p.add(s + "issue.exotic", "NO EXOTIC MATTER");
        p.add(s + "issue.too_close", "AT TARGET");
        p.add(s + "issue.interstellar", "WARP ONLY");
        p.add(s + "issue.fuel", "LOW FUEL");
        p.add(s + "issue.no_ship", "NOT ASSEMBLED");
        p.add(s + "issue.no_cockpit", "NO COCKPIT");
        // These screen lines each take values in order. screen.crew takes two, so 2 and 3 give
        // "CREW 2/3".
        p.add(s + "screen.distance", "DST %s KM");
        p.add(s + "screen.eta", "ETA %s");
        p.add(s + "screen.crew", "CREW %s/%s");
    }
}
