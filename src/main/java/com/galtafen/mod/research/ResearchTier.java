package com.galtafen.mod.research;

import java.util.Locale;

/**
 * Declaration order is the tier ranking that covers() compares, so reordering or inserting
 * constants changes which tiers cover which.
 */
public enum ResearchTier {
    TIER_0, XT, AT, ATX, AI, PRECURSOR, ENIGMA;

    /** The very highest tier. */
    public static final ResearchTier HIGHEST = ENIGMA;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "research_tier.galtafen." + getSerializedName();
    }

    /** Whether a run at {@code this} tier may include {@code required} research. */
    public boolean covers(ResearchTier required) {
        // For example, AI covers XT and itself, but XT does not cover AI.
        return ordinal() >= required.ordinal();
    }

    public static ResearchTier byName(String value) {
        // Matches only the lower-case name: "xt" works, "XT" throws.
        for (ResearchTier tier : values()) if (tier.getSerializedName().equals(value)) return tier;
        throw new IllegalArgumentException("Unknown research tier: " + value);
    }
}
