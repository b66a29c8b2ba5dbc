package com.galtafen.mod.ship;

/**
 * Standing aboard a ship. Any role but NONE may pilot; only CAPTAIN and
 * OFFICER may recall the ship.
 */
public enum ShipRole
{
    NONE, CREW, OFFICER, CAPTAIN;

    /** Can pilot the ship — any crew member. */
    public boolean canPilot() { return this != NONE; }

    /** Can recall the ship — captain or officer only. */
    public boolean canRecall() { return this == OFFICER || this == CAPTAIN; }

    /**
     * Out-of-range ids fall back to NONE. Ids are ordinal positions, so reordering the constants
     * changes their meaning.
     */
    public static ShipRole byId(int id) { return id >= 0 && id < values().length ? values()[id] : NONE; }
}
