package com.galtafen.mod.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Redstone gate of a machine. Saved by name(), synced to menus by ordinal(), so the order of the
 * constants is part of the menu protocol.
 */
public enum RedstoneMode {
    IGNORED, HIGH, LOW, STOPPED;

    /** The mode with this ordinal; anything out of range is IGNORED. */
    public static RedstoneMode byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : IGNORED;
    }

    public RedstoneMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public RedstoneMode previous() {
        return values()[(ordinal() + values().length - 1) % values().length];
    }

    /** Whether a machine at this position may run under this mode. */
    public boolean allows(Level level, BlockPos pos) {
        return switch (this) {
            case IGNORED -> true;
            case HIGH -> level.hasNeighborSignal(pos);
            case LOW -> !level.hasNeighborSignal(pos);
            case STOPPED -> false;
        };
    }
}
